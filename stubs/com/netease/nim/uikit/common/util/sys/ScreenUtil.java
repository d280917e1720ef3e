/* Stand-in for the IM UI kit (NimUIKit and its helpers), which can't be had here:
 * screen metrics. screenWidth is read from the system display at class load. */
package com.netease.nim.uikit.common.util.sys;

import android.content.Context;
import android.content.res.Resources;

public class ScreenUtil {

    public static int screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
