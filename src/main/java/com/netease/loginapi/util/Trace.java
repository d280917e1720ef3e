/*
 * Logging helpers that write to Android's log under one tag, each message prefixed by [tag], where
 * a Class tag becomes its simple name. p and pStack log at debug level only when
 * NEConfig.SDK_DEBUG is true, while e always logs at error level.
 */
package com.netease.loginapi.util;

import android.util.Log;

import com.netease.loginapi.NEConfig;

public final class Trace {
    private static final String TAG = "URSdk";

    private Trace() {
    }

    public static void p(Object tag, Object message, Object... args) {
        if (NEConfig.SDK_DEBUG) {
            Log.d(TAG, "[" + tagOf(tag) + "] " + format(message, args));
        }
    }

    public static void pStack(Object tag, Throwable t) {
        if (NEConfig.SDK_DEBUG) {
            Log.d(TAG, "[" + tagOf(tag) + "] " + strackTrace(t));
        }
    }

    public static void e(Object tag, Object message, Object... args) {
        Log.e(TAG, "[" + tagOf(tag) + "] " + format(message, args));
    }

    public static String simpleStackTrace(Throwable t) {
        if (t == null) {
            return "null";
        }
        StackTraceElement[] stack = t.getStackTrace();
        // Gives only the exception and its top frame, e.g. "java.io.IOException: reset at
        // Foo.bar(Foo.java:10)"; an empty stack gives just the exception text.
        return stack != null && stack.length > 0 ? t + " at " + stack[0] : String.valueOf(t);
    }

    public static String strackTrace(Throwable t) {
        return Log.getStackTraceString(t);
    }

    private static String tagOf(Object tag) {
        return tag instanceof Class ? ((Class<?>) tag).getSimpleName() : String.valueOf(tag);
    }

    private static String format(Object message, Object... args) {
        // Formats only a String that has arguments, so p(tag, "100%") is logged as is; if the
        // pattern is bad, the raw message is logged instead.
        if (message instanceof String && args != null && args.length > 0) {
            try {
                return String.format((String) message, args);
            } catch (RuntimeException ignored) {
            }
        }
        return String.valueOf(message);
    }
}
