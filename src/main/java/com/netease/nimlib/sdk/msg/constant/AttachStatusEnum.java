/*
 * Attachment transfer states, each tied to a fixed integer code from 0 to 3, with a lookup from a
 * code back to its constant.
 */
package com.netease.nimlib.sdk.msg.constant;

public enum AttachStatusEnum {
    def(0),
    transferring(1),
    transferred(2),
    fail(3);

    private int value;

    private AttachStatusEnum(int value) {
        this.value = value;
    }

    /**
     * Linear scan over the four constants; for example 2 gives transferred, while an unknown code
     * such as 7 falls back to def.
     */
    public static AttachStatusEnum statusOfValue(int i) {
        for (AttachStatusEnum attachStatusEnum : values()) {
            if (attachStatusEnum.getValue() == i) {
                return attachStatusEnum;
            }
        }
        return def;
    }

    public final int getValue() {
        return this.value;
    }
}
