/*
 * Thin wrapper over android.util.Log. d writes nothing because SDK_DEBUG is false, e always logs,
 * and String.valueOf turns a null message into "null".
 */
package com.netease.loginapi;

import android.util.Log;

public final class NELog {

    private NELog() {
    }

    public static void d(String tag, String message) {
        if (NEConfig.SDK_DEBUG) {
            Log.d(tag, String.valueOf(message));
        }
    }

    public static void e(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }

    public static String stackWriter(Throwable t) {
        return Log.getStackTraceString(t);
    }
}
