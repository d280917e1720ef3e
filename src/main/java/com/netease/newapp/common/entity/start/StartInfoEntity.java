/*
 * Holds one launch screen entry and formats its validity start and end times as text.
 */
package com.netease.newapp.common.entity.start;

import java.text.SimpleDateFormat;
import java.util.Date;

public class StartInfoEntity {

    /**
     * Shared by every instance; formatting uses the default time zone of the running system.
     */
    private static SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public int id;
    public int redirectType; //启动页跳转类型
    public int sort;
    public long startDate; //有效期开始时间
    public long endDate; //有效期结束时间
    public String imageUrl; //启动页图片
    public String title; //启动页标题
    public String redirectUrl; //启动页跳转的连接
    public int duration; //启动页显示时间
    public String cacheUrl; //缓存数据

    /**
     * Treats the field as epoch milliseconds; zero or negative gives an empty string, otherwise
     * the text follows the yyyy-MM-dd HH:mm:ss pattern.
     */
    public String getStartDate(){
        if(startDate <= 0){
            return "";
        }
        return format.format(new Date(startDate));
    }

    public String getEndDate(){
        if(endDate <= 0){
            return "";
        }
        return format.format(new Date(endDate));
    }
}
