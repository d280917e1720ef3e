package com.netease.nrtc.base;

import android.util.Log;

/**
 * The engine's log: each line goes to the platform log under the caller's tag, with the session id
 * when there is one. The native engine parts hold the log open while they live (retain/release).
 */
public final class Trace {

    private static int users;

    private Trace() {
    }

    public static synchronized void retain() {
        if (users++ == 0) {
            Log.i("Trace", "engine log opened");
        }
    }

    public static synchronized void release() {
        if (users > 0 && --users == 0) {
            Log.i("Trace", "engine log closed");
        }
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void debug(String tag, long id, String msg) {
        Log.d(tag, "[" + id + "] " + msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void info(String tag, long id, String msg) {
        Log.i(tag, "[" + id + "] " + msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void error(String tag, long id, String msg) {
        Log.e(tag, "[" + id + "] " + msg);
    }
}
