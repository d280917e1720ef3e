/*
 * Adds no state to AVChatCommonEvent and only forwards its event type and data, so it differs from
 * its parent by type alone.
 */
package com.netease.nimlib.sdk.avchat.model;

import com.netease.nimlib.sdk.avchat.constant.AVChatEventType;

/**
 * 接听方回执通知，由接收方发送，发送状态通知需要由用户进行处理
 */
public class AVChatCalleeAckEvent extends AVChatCommonEvent {

    public AVChatCalleeAckEvent(AVChatEventType event, AVChatData data) {
        super(event, data);
    }
}
