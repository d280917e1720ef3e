/*
 * Declares what a call-record message attachment exposes on top of MsgAttachment: the call type,
 * the duration, whether several users took part, and the record state.
 */
package com.netease.nimlib.sdk.avchat.model;

import com.netease.nimlib.sdk.avchat.constant.AVChatRecordState;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

/**
 * 音视频通话记录消息附加数据
 */
public interface AVChatAttachment extends MsgAttachment {

    AVChatType getType();
    /**
     * 获取通话时长
     *
     * @return 通话时长
     */
    int getDuration();

    /**
     * 是否为多人通话
     *
     * @return true:多人通话 false:非多人通话
     */
    boolean isMultiUser();

    /**
     * 获取通话状态
     *
     * @return 通话状态
     */
    AVChatRecordState getState();

}
