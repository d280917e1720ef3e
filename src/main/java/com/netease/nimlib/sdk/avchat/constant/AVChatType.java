/*
 * Call media type, mapping audio to 1 and video to 2, with typeOfValue turning a code back into a
 * constant.
 */
package com.netease.nimlib.sdk.avchat.constant;

public enum AVChatType {
    UNKNOWN(-1),
    AUDIO(1),
    VIDEO(2);
    
    private int value;

    private AVChatType(int v) {
        this.value = v;
    }

    /**
     * Searches every constant for a matching code; an unmatched code such as 0 yields UNKNOWN.
     */
    public static AVChatType typeOfValue(int v) {
        AVChatType[] values;
        AVChatType type = UNKNOWN;
        values = values();
        for (AVChatType type1 : values) {
            if (type1.getValue() == v) {
                return type1;
            }
        }
        return type;
    }

    public final int getValue() {
        return this.value;
    }
}
