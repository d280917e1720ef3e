/*
 * Thin static wrapper over Android's Log that writes at verbose, debug, info, warn or error level.
 * Every method checks the shared enabled switch first and also drops messages that are null or
 * empty. It holds no per-call state, so callers may use it from anywhere.
 */
package com.netease.logging;

import android.text.TextUtils;
import android.util.Log;

public final class Logger {
    /**
     * Shared switch read by every method; while it is false, none of them writes anything to the
     * log.
     */
    private static boolean enabled = false;


    public static void verbose(String tag, String msg) {
        if (enabled && !TextUtils.isEmpty(msg))
            Log.v(tag, msg);
    }

    public static void debug(String tag, String msg) {
        if (enabled && !TextUtils.isEmpty(msg))
            Log.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        if (enabled && !TextUtils.isEmpty(msg))
            Log.i(tag, msg);
    }

    public static void infoWithThrowable(String tag, String msg, Throwable e) {
        if (enabled && !TextUtils.isEmpty(msg))
            Log.i(tag, msg, e);
    }

    public static void warn(String tag, String msg) {
        if (enabled && !TextUtils.isEmpty(msg))
            Log.w(tag, msg);
    }

    public static void error(String tag, String msg) {
        if (enabled && !TextUtils.isEmpty(msg))
            Log.e(tag, msg);
    }
}
