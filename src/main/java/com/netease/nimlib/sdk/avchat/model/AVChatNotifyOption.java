package com.netease.nimlib.sdk.avchat.model;

import java.io.Serializable;

/**
 * 音视频通话发起时推送选项，发送音视频通话请求时使用
 */
public class AVChatNotifyOption implements Serializable {
    /**
     * 默认true，指定此通话是否使用apns推送
     */
    public boolean apnsInuse = true;
    /**
     * 默认true，指定apns通知消息是否需要计入未读数
     */
    public boolean apnsBadge = true;
    /**
     * 是否需要APNS推送的title
     */
    public boolean apnsWithPrefix = true;
    /**
     * APNS推送内容
     */
    public String apnsContent = null;
    /**
     * 开发者扩展字段，用于APNS推送的payload
     */
    public String apnsPayload = null;
    /**
     * 推送提示声音
     */
    public String pushSound = null;
    /**
     * 扩展信息
     */
    public String extendMessage = null;
    /**
     * 是否强制保持呼叫，默认为true。
     */
    public boolean forceKeepCalling = true;

}
