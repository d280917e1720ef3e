/*
 * Pairs an event type with an AVChatData and implements AVChatData itself by forwarding each of
 * its six getters to the wrapped object, so an event can go wherever call data is expected.
 * Neither field is checked, so a null data makes every forwarded getter throw
 * NullPointerException, while getEvent still reads its own field.
 */
package com.netease.nimlib.sdk.avchat.model;

import com.netease.nimlib.sdk.avchat.constant.AVChatEventType;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;

/**
 * 通用的事件通知，只是转发IM收到的消息
 */
public class AVChatCommonEvent implements AVChatData {

    protected AVChatEventType event;
    protected AVChatData data;

    public AVChatCommonEvent(AVChatEventType event, AVChatData data) {
        this.event = event;
        this.data = data;
    }

    @Override
    public long getChatId() {
        return data.getChatId();
    }

    @Override
    public AVChatType getChatType() {
        return data.getChatType();
    }

    @Override
    public String getAccount() {
        return data.getAccount();
    }

    @Override
    public String getExtra() {
        return data.getExtra();
    }

    @Override
    public String getPushSound() {
        return data.getPushSound();
    }

    @Override
    public long getTimeTag() {
        return data.getTimeTag();
    }

    public AVChatEventType getEvent() {
        return event;
    }
}
