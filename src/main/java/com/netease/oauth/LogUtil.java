/*
 * Errors reach the platform log whatever the debug flag says, and stackTraceOf turns a throwable
 * into text that can go into a log message.
 */
package com.netease.oauth;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

/** The OAuth part's log: debug and info only when {@link OauthConfig#openDebug()} was called. */
final class LogUtil {
    private LogUtil() {
    }

    static void debug(String tag, String message) {
        // The flag is read on each call, so switching it on later takes effect at once.
        if (OauthConfig.debugEnabled) {
            Log.d(tag, message);
        }
    }

    static void info(String tag, String message) {
        if (OauthConfig.debugEnabled) {
            Log.i(tag, message);
        }
    }

    static void error(String tag, String message) {
        Log.e(tag, message);
    }

    /**
     * Prints the full trace, causes included, into a string buffer; nothing is logged here.
     */
    static String stackTraceOf(Throwable t) {
        StringWriter writer = new StringWriter();
        t.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }
}
