/*
 * Message delivery and read states keyed by integer codes from -1 to 4, with a lookup from code to
 * constant.
 */
package com.netease.nimlib.sdk.msg.constant;

public enum MsgStatusEnum {
    draft(-1),
    sending(0),
    success(1),
    fail(2),
    read(3),
    unread(4);

    private int value;

    private MsgStatusEnum(int value) {
        this.value = value;
    }

    /**
     * Unknown codes fall back to sending, not draft, even though draft has the lowest code; for
     * example 9 gives sending.
     */
    public static MsgStatusEnum statusOfValue(int i) {
        for (MsgStatusEnum msgStatusEnum : values()) {
            if (msgStatusEnum.getValue() == i) {
                return msgStatusEnum;
            }
        }
        return sending;
    }

    public final int getValue() {
        return this.value;
    }
}
