/*
 * Lists the SDK start-up modes, each carrying a fixed integer code (0, 1, 2) read through
 * getValue.
 */
package com.netease.nimlib.sdk;

public enum ModeCode {
    /** 暂无方式 */
    INIT(0),
    /** im进行初始化方式 */
    IM(1),
    /** 独立聊天室方式 */
    CHAT_ROOM_INDEPENDENT(2);

    private int value;

    private ModeCode(int v) {
        this.value = v;
    }

    public final int getValue() {
        return value;
    }
}
