/* Stand-in for the IM SDK runtime (NIMClient and its services), which can't be had here:
 * message types (only the ones the code names). */
package com.netease.nimlib.sdk.msg.constant;

public enum MsgTypeEnum {
    text(0),
    image(1),
    audio(2),
    video(3),
    location(4),
    notification(5),
    file(6),
    robot(11);

    private int value;

    private MsgTypeEnum(int value) {
        this.value = value;
    }

    public static MsgTypeEnum typeOfValue(int i) {
        for (MsgTypeEnum msgTypeEnum : values()) {
            if (msgTypeEnum.getValue() == i) {
                return msgTypeEnum;
            }
        }
        return text;
    }

    public final int getValue() {
        return this.value;
    }
}
