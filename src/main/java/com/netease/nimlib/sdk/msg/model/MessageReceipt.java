/*
 * Receipt carrying a session id and a time value, both fixed at construction with no setters;
 * TeamMessageReceipt builds on it.
 */
package com.netease.nimlib.sdk.msg.model;

public class MessageReceipt {
    private String sessionId;
    private long time;

    public MessageReceipt(String sessionId, long time) {
        this.sessionId = sessionId;
        this.time = time;
    }

    public String getSessionId() {
        return this.sessionId;
    }

    public long getTime() {
        return this.time;
    }
}
