/* Stand-in for the push client core's log (com.netease.push.utils), which can't be had here: android.util.Log. */
package com.netease.push.utils;

import android.util.Log;

public class PushLog {
    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
