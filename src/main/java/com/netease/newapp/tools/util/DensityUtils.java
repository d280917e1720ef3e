/*
 * Converts dp to pixels using the app's screen density.
 */
package com.netease.newapp.tools.util;

import com.blankj.utilcode.util.Utils;

/**
 * 长度单位转换
 */
public class DensityUtils {

    /**
     * 获取屏幕密度
     */
    private static float getDensity() {
        return Utils.getApp().getResources().getDisplayMetrics().density;
    }

    /**
     * dp 转 px
     */
    public static int dpToPx(double dp) {
        // Adding 0.5 before truncation rounds non-negative results: 10 dp at density 2.75 gives 28
        // px.
        return (int) (getDensity() * dp + 0.5);
    }

}
