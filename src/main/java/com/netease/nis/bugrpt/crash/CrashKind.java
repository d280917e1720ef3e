/*
 * Holds one error report: its raw text, a tag, an exception type and optional ANR details. The
 * public setters return the same object so calls can be chained, and they turn a null tag or type
 * into "". The type string alone decides whether the report counts as a user log, a caught
 * exception or a plain crash.
 */
package com.netease.nis.bugrpt.crash;

import android.content.Context;

import com.netease.nis.bugrpt.collect.LogCollector;

import org.json.JSONArray;

public final class CrashKind {

    /**
     * Raw report text as given to the constructor; ReportSender truncates it before it is sent.
     */
    String rawInfo = "";

    String tag = "";

    String exceptionType = "";

    public String anrMessage = "";

    public JSONArray anrTrace = null;

    public JSONArray threadInfo = null;

    public CrashKind(String rawInfo) {
        this.rawInfo = rawInfo;
    }

    /**
     * A null tag is stored as "", so readers never see null here; for example new
     * CrashKind(s).setTag("js") chains straight into setExceptionType.
     */
    public final CrashKind setTag(String tag) {
        if (tag != null) {
            this.tag = tag;
        } else {
            this.tag = "";
        }
        return this;
    }

    private String getRawInfo() {
        return rawInfo;
    }

    private String getTag() {
        return tag;
    }

    private String getExceptionType() {
        return exceptionType;
    }

    public final CrashKind setExceptionType(String exceptionType) {
        if (exceptionType != null) {
            this.exceptionType = exceptionType;
        } else {
            this.exceptionType = "";
        }
        return this;
    }

    private String getAnrMessage() {
        return anrMessage;
    }

    /**
     * Unlike setTag, a null argument keeps the previous value instead of clearing it.
     */
    private CrashKind setAnrMessage(String anrMessage) {
        if (anrMessage != null) {
            this.anrMessage = anrMessage;
        }
        return this;
    }

    private JSONArray getAnrTrace() {
        return anrTrace;
    }

    private CrashKind setAnrTrace(JSONArray anrTrace) {
        if (anrTrace != null) {
            this.anrTrace = anrTrace;
        }
        return this;
    }

    private JSONArray getThreadInfo() {
        // With no stored thread info, a fresh snapshot of all thread stacks is taken on every
        // call.
        return threadInfo != null ? threadInfo : LogCollector.getAllThreadStack();
    }

    private CrashKind setThreadInfo(JSONArray threadInfo) {
        if (threadInfo != null) {
            this.threadInfo = threadInfo;
        }
        return this;
    }

    private static String getSyslog(Context ctx) {
        return LogCollector.getLogcat(ctx);
    }

    /**
     * Type "exception", as the JS bridge sets it, makes both checks false, so ReportSender counts
     * it under "crashTimes".
     */
    public final boolean isUserLog() {
        return exceptionType != null && exceptionType.equals("userlog");
    }

    public final boolean isCatchedException() {
        return exceptionType != null && exceptionType.equals("catchedexception");
    }
}
