/*
 * Message direction with integer codes, Out as 0 and In as 1, and a lookup from code to constant.
 */
package com.netease.nimlib.sdk.msg.constant;

public enum MsgDirectionEnum {
    Out(0),
    In(1);

    private int value;

    private MsgDirectionEnum(int value) {
        this.value = value;
    }

    /**
     * Any code other than 0 or 1, such as -1, resolves to Out instead of failing.
     */
    public static MsgDirectionEnum directionOfValue(int i) {
        for (MsgDirectionEnum msgDirectionEnum : values()) {
            if (msgDirectionEnum.getValue() == i) {
                return msgDirectionEnum;
            }
        }
        return Out;
    }

    public final int getValue() {
        return this.value;
    }
}
