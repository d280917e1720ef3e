/*
 * Call record outcomes, each carrying an integer code that stateOfValue maps back to a constant.
 */
package com.netease.nimlib.sdk.avchat.constant;

public enum AVChatRecordState {
    Success(0),
    Missed(1),
    Rejected(2),
    Canceled(3);
    
    private int value;

    private AVChatRecordState(int v) {
        this.value = v;
    }

    /**
     * Searches every constant for a matching code, so 2 returns Rejected; an unmatched code such
     * as 7 falls back to Success.
     */
    public static AVChatRecordState stateOfValue(int v) {
        AVChatRecordState[] values;
        AVChatRecordState state = Success;
        values = values();
        for (AVChatRecordState state1 : values) {
            if (state1.getValue() == v) {
                return state1;
            }
        }
        return state;
    }

    public final int getValue() {
        return this.value;
    }
}
