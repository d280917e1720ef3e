/*
 * Enumerates notification categories, each with a label used as the notification tag when posting
 * and cancelling, and a numeric code.
 */
package com.netease.nimlib.notification;

public enum NotificationType2 {
    MESSAGE("MESSAGE", 1),
    ADD_BUDDY("ADD_BUDDY", 2);
    
    private int code;
    private String label;
    public static final NotificationType2[] TYPES = {MESSAGE, ADD_BUDDY};
    public static final NotificationType2[] TYPES_COPY = {MESSAGE, ADD_BUDDY};

    NotificationType2(String label, int code) {
        this.label = label;
        this.code = code;
    }

    public final String getLabel() {
        return this.label;
    }

    public final int getCode() {
        return this.code;
    }
}
