/*
 * Extends the common event with a client-type byte that is fixed at construction, has no setter,
 * and is read through getClientType.
 */
package com.netease.nimlib.sdk.avchat.model;

import com.netease.nimlib.sdk.avchat.constant.AVChatEventType;

/**
 * 主叫，被叫A端回执通知，由接收方发送，发送状态通知需要由用户进行处理
 */

public class AVChatOnlineAckEvent extends AVChatCommonEvent {
    private byte clientType;

    public AVChatOnlineAckEvent(AVChatEventType event, AVChatData data, byte clientType) {
        super(event, data);
        this.clientType = clientType;
    }

    public byte getClientType() {
        return clientType;
    }
}
