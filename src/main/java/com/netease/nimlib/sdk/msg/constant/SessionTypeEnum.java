/*
 * Session kinds with integer codes; System and ChatRoom use 10001 and 10002, far from the small
 * codes of the other three.
 */
package com.netease.nimlib.sdk.msg.constant;

public enum SessionTypeEnum {
    None(-1),
    P2P(0),
    Team(1),
    System(10001),
    ChatRoom(10002);

    private int value;

    private SessionTypeEnum(int value) {
        this.value = value;
    }

    /**
     * Unmatched codes resolve to P2P rather than None, so 5 gives P2P while -1 still gives None.
     */
    public static SessionTypeEnum typeOfValue(int i) {
        for (SessionTypeEnum sessionTypeEnum : values()) {
            if (sessionTypeEnum.getValue() == i) {
                return sessionTypeEnum;
            }
        }
        return P2P;
    }

    public final int getValue() {
        return this.value;
    }
}
