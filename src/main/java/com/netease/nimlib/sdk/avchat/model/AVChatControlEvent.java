/*
 * Extends the common event with a single control-command byte that is fixed at construction, since
 * there is no setter, and read back through getControlCommand.
 */
package com.netease.nimlib.sdk.avchat.model;

import com.netease.nimlib.sdk.avchat.constant.AVChatEventType;

/**
 * 音视频通话控制指令通知<br/>
 * 由接收方发送，发送状态通知需要由用户进行处理
 */
public class AVChatControlEvent extends AVChatCommonEvent {

    private byte controlCommand;

    public AVChatControlEvent(AVChatEventType event, AVChatData data, byte controlCommand) {
        super(event, data);
        this.controlCommand = controlCommand;
    }

    public byte getControlCommand() {
        return controlCommand;
    }
}
