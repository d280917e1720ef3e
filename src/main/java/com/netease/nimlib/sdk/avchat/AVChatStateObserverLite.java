package com.netease.nimlib.sdk.avchat;

import com.netease.nimlib.sdk.avchat.model.AVChatAudioFrame;
import com.netease.nimlib.sdk.avchat.model.AVChatNetworkStats;
import com.netease.nimlib.sdk.avchat.model.AVChatSessionStats;
import com.netease.nimlib.sdk.avchat.model.AVChatVideoFrame;

import java.util.Map;

public interface AVChatStateObserverLite {
    /**
     * 通话建立
     */
    void onCallEstablished();


    /**
     * 自己加入频道的结果
     * @param code 返回码
     * @param channelName 加入的频道号
     * @param account 用户ID
     * @param elapsed 消耗的时间
     */
    void onJoinedChannel(int code, String channelName, String account, int elapsed);

    /**
     * 有人加入频道.
     * @param account 用户ID
     **/
    void onUserJoined(String account);

    /**
     * 有人离开频道.
     *
     * @param account 用户ID
     * @param event 离开原因
     **/
    void onUserLeave(String account, int event);


    /**
     * 远端首帧视频可用回调
     *
     * @param account 用户名
     */
    void onFirstVideoFrameAvailable(String account);

    /**
     * 第一帧画面渲染回调
     *
     * @param account 用户账户
     */
    void onFirstVideoFrameRendered(String account);


    /**
     * 视频帧率回调
     *
     * @param account 用户
     * @param fps 帧率
     */
    void onVideoFpsReported(String account, int fps);


    /**
     * 视频分辨率变化回调
     *
     * @param account 用户
     * @param width 宽
     * @param height 高
     * @param rotate 旋转角度值
     */
    void onVideoFrameResolutionChanged(String account, int width, int height, int rotate);


    /**
     * 直播状态事件
     *
     * @param event 直播状态事件
     */
    void onLiveEvent(int event);


    /**
     * 网络质量回调
     *
     * @param account 用户名
     * @param upStats 网络质量
     * @param downStats 网络状态详情
     */
    void onNetworkQuality(String account, int upStats, AVChatNetworkStats downStats);


    /**
     * 音视频连接类型变更的通知
     *
     * @param connectionType 连接类型
     */
    void onConnectionTypeChanged(int connectionType);

    /**
     * 与音视频服务器断开的通知
     *
     * @param event 断开原因
     */
    void onDisconnectServer(int event);

    /**
     * 当前会话的统计信息回调。
     *
     * @param sessionStats 会话的统计信息。
     */
    void onSessionStats(AVChatSessionStats sessionStats);

    /**
     * 说话者音量通知
     *
     * @param speakers 说话者的用户id与音量信息。
     * @param mixedAudioLevel 混音音量信息。
     */
    void onReportSpeaker(Map<String, Integer> speakers, int mixedAudioLevel);


    /**
     * 视频数据回调
     *
     * @param avChatVideoFrame 视频帧
     * @param isLocal   是否为本地数据
     */
    boolean onVideoFrameFilter(AVChatVideoFrame avChatVideoFrame, boolean isLocal);

    /**
     * 音频数据回调
     *
     * @param audioFrame 音频帧
     */
    boolean onAudioFrameFilter(AVChatAudioFrame audioFrame);


    /**
     * 音频设备变化回调
     *
     * @param currentMode 当前音频设备
     */
    void onAudioDeviceChanged(int currentMode);

    /**
     * 协议不兼容回调
     * @param code 返回码
     */
    void onProtocolIncompatible(int code);


    /**
     * 离开频道
     */
    void onLeaveChannel();


    /**
     * 设备事件的回调
     * @param type 事件类型
     * @param devices 描述
     */
    void onDeviceEvent(int type, String devices);
}
