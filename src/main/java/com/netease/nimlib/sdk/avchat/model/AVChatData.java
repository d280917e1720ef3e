package com.netease.nimlib.sdk.avchat.model;

import com.netease.nimlib.sdk.avchat.constant.AVChatType;

import java.io.Serializable;

/**
 * 音视频服务基础信息
 */
public interface AVChatData extends Serializable {

    /**
     * 获取本次音视频聊天的聊天室频道标志
     *
     * @return 频道标识
     */
    long getChatId();

    /**
     * 获取音视频聊天类型
     *
     * @return 音视频聊天类型 {@link com.netease.nimlib.sdk.avchat.constant.AVChatType}
     */
    AVChatType getChatType();

    /**
     * 获取本次音视频聊天的对方账号
     *
     * @return 对方账号
     */
    String getAccount();

    /**
     * 获取收到的拓展消息
     *
     * @return 拓展消息
     */
    String getExtra();

    /**
     * 获取收到的推送声音文件路径
     *
     * @return 路径
     */
    String getPushSound();

    /**
     * 获取本次音视频聊天发起或开始时间
     *
     * @return 时间戳
     */
    long getTimeTag();

}
