/*
 * Describes one channel's price in one region and turns the raw numbers into display text. The
 * unit index picks a currency symbol, isPre checks which symbol was picked, and the price getters
 * drop the decimals for whole values. getDiscount divides the special price by the original to
 * give a discount on a tenths scale.
 */
package com.netease.newapp.common.entity.channel;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 各地区游戏价格信息
 */
public class ChannelEntity implements Serializable {

    private static final long serialVersionUID = -6287855571109858780L;
    /**
     * 渠道Id
     */
    public int channelId;

    /**
     * 渠道名称
     */
    public String channelName;

    /**
     * 地区本地货币符号的下标，对应 units 中的位置
     */
    public int unit;

    public double originalPrice; //原价
    public Double specialPrice; //特价

    /**
     * 渠道链接
     */
    public String channelUrl;


    /**
     * 地区货币符号服务器标志，转换成本地的
     */
    private String[] units = new String[]{"CNY¥", "HK$", "JPY¥", "$", "£", "€","р."};

    /**
     * An index outside the array, such as 7 or -1, yields null rather than throwing.
     */
    public String getUnit() {
        if (unit >= 0 && unit <= units.length - 1) {
            return units[unit];
        }
        return null;
    }

    public boolean isPre() {
        if (!TextUtils.isEmpty(getUnit())) {
            // True only when the symbol is the one at index 5 or 6 of units.
            return getUnit().equals(units[5]) || getUnit().equals(units[6]);
        }
        return false;
    }

    public String getDiscount() {
        if (null == specialPrice) return null;

        // specialPrice is unboxed here, so the comparison is numeric, and equal prices show no
        // discount.
        if (originalPrice == specialPrice) return null;

        if (originalPrice != 0 && specialPrice != 0) {
            double discount = 0.01;
            // The ratio has a floor of 0.01. For example, 30 over 100 gives 0.3, formatted as
            // "3.0", while 0.5 over 100 still gives "0.1". A special price above the original,
            // such as 120 over 100, gives "12.0".
            if ((specialPrice / originalPrice) >= 0.01) {
                discount = (specialPrice / originalPrice);
            }
            return String.format("%.1f", discount * 10);
        }
        return null;
    }

    public String getOriginalPrice() {
        /** 如果是整数,那么去除小数,如果有小数保留两位 */
        int price = (int) originalPrice;
        // A whole value such as 68.0 returns "68", while 68.5 returns "68.50".
        if (price == originalPrice) {
            return price + "";
        }
        return String.format("%.2f",originalPrice);
    }

    public String getSpecialPrice() {
        if (specialPrice == null) return null;

        // Returns null when there is no special price; otherwise the Double is unboxed before the
        // cast and formatted like the original price.
        int price = (int) (double) specialPrice;
        if (price == specialPrice) {
            return price + "";
        }
        return String.format("%.2f",specialPrice);
    }

}
