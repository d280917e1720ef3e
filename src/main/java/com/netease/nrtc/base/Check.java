/*
 * Small precondition and logging helpers that throw standard exceptions, so callers can check
 * inputs inline.
 */
package com.netease.nrtc.base;

public final class Check {
    /**
     * Logs success at info level or failure at error level through Trace, then returns result
     * unchanged so it can wrap the result of a call.
     */
    public static boolean traceResult(boolean result, String tag, String method) {
        if (result) {
            Trace.info(tag, "call method [" + method + "] succeed.");
        } else {
            Trace.error(tag, "call method [" + method + "] failed.");
        }
        return result;
    }

    public static void checkArgument(boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException();
        }
    }

    public static void checkArgument(boolean expression, Object errorMessage) {
        if (!expression) {
            // String.valueOf turns a null errorMessage into the text null instead of failing.
            throw new IllegalArgumentException(String.valueOf(errorMessage));
        }
    }

    public static <T> T checkNotNull(T reference) {
        if (reference != null) {
            return reference;
        }
        throw new NullPointerException();
    }

    public static <T> T checkNotNull(T reference, Object errorMessage) {
        if (reference != null) {
            return reference;
        }
        throw new NullPointerException(String.valueOf(errorMessage));
    }
}
