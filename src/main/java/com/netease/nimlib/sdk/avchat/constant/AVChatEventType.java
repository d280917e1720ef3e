/*
 * Call signalling event kinds for callee replies, replies from other online clients, hang-up and
 * control notices; the constants carry no explicit codes, so ordinal() depends on this order.
 */
package com.netease.nimlib.sdk.avchat.constant;

public enum AVChatEventType {
    UNDEFINE,
    CALLEE_ACK_AGREE,
    CALLEE_ACK_REJECT,
    CALLEE_ACK_BUSY,
    CALLEE_ONLINE_CLIENT_ACK_AGREE,
    CALLEE_ONLINE_CLIENT_ACK_REJECT,
    PEER_HANG_UP,
    CONTROL_NOTIFICATION
}
