package com.netease.nimlib.sdk.avchat;

import com.netease.nimlib.avchat.CallEventBus;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatCalleeAckEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatChannelInfo;
import com.netease.nimlib.sdk.avchat.model.AVChatCommonEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatControlEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatData;
import com.netease.nimlib.sdk.avchat.model.AVChatNotifyOption;
import com.netease.nimlib.sdk.avchat.model.AVChatOnlineAckEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatParameters;
import com.netease.nimlib.sdk.avchat.model.AVChatVideoCapturer;
import com.netease.nrtc.video.render.ReceiveConfig;

public abstract class AVChatManagerLite {

    // -----------------------------------------------------------------
    // 信令控制
    // -----------------------------------------------------------------

    /**
     * 发送音视频控制信令
     *
     * @param id       音视频通话id
     * @param command  控制信令
     * @param callback 发送结果回调
     */
    public abstract void sendControlCommand(long id, byte command, AVChatCallback<Void> callback);

    /**
     * 订阅控制指令通知
     *
     * @param observer 命令通知
     * @param register true：注册命令通知，false：取消注册命令通知
     */
    public abstract void observeControlNotification(Observer<AVChatControlEvent> observer, boolean register);

    /**
     * 订阅挂断通知
     *
     * @param observer 挂断通知
     * @param register true：注册挂断通知，false：取消注册挂断通知
     */
    public abstract void observeHangUpNotification(Observer<AVChatCommonEvent> observer, boolean register);


    // -----------------------------------------------------------------
    // 房间管理
    // -----------------------------------------------------------------

    /**
     * 创建指定音视频聊天房间
     *
     * @param roomName  音视频聊天房间名称。
     * @param extension 自定义的扩展字段
     * @param callback  申请结果回调
     */
    public abstract void createRoom(String roomName, String extension, AVChatCallback<AVChatChannelInfo> callback);

    /**
     * 加入指定音视频聊天房间
     *
     * @param roomName   房间名称
     * @param avChatType 音频模式或视频模式
     * @param callback   加入结果回调，成功时参数即为会话信息
     */
    public abstract void joinRoom2(String roomName, AVChatType avChatType, AVChatCallback<AVChatData> callback);

    /**
     * 离开指定音视频聊天房间
     *
     * @param name   待离开房间名称
     * @param callback 离开结果回调
     */
    public abstract void leaveRoom2(String name, AVChatCallback<Void> callback);

    // -----------------------------------------------------------------
    // 通话管理
    // -----------------------------------------------------------------
    /**
     * 发起音视频通话
     *
     * @param account   被叫帐户。
     * @param avChatType 音频模式或视频模式
     * @param notifyOption 通知选项
     * @param callback  音视频连接请求回调，成功时参数即为会话信息
     */
    public abstract void call2(String account, final AVChatType avChatType, AVChatNotifyOption notifyOption, final AVChatCallback<AVChatData> callback);

    /**
     * 接听
     *
     * @param chatId         音视频通话id。
     * @param callback      请求回调，成功表示已经接听成功
     */
    public abstract void accept2(long chatId, AVChatCallback<Void> callback);

    /**
     * 拒绝/挂断
     *
     * @param chatId          音视频通话id。
     * @param callback       请求回调，成功表示关闭成功
     */
    public abstract void hangUp2(long chatId, AVChatCallback<Void> callback);

    /**
     * 来电通知
     * @param incomingCall      来电通知观察者
     * @param register          true：注册通知；false：取消注册通知
     */
    public abstract void observeIncomingCall(Observer<AVChatData> incomingCall, boolean register);

    /**
     * 呼叫方收到被叫方响应的通知
     * @param ackEvent    被叫方响应通知观察者
     * @param register    true：注册通知；false：取消注册通知
     */
    public abstract void observeCalleeAckNotification(Observer<AVChatCalleeAckEvent> ackEvent, boolean register);

    /**
     * 开启RTC
     *
     * @return 是否开启成功
     */
    public abstract boolean enableRtc();

    /**
     * 关闭RTC
     *
     * @return 是否关闭成功
     */
    public abstract boolean disableRtc();

    /**
     * 开启视频
     *
     * @return 是否开启视频成功
     */
    public abstract boolean enableVideo();

    /**
     * 关闭视频
     *
     * @return 是否关闭视频成功
     */
    public abstract boolean disableVideo();

    // -----------------------------------------------------------------
    // 实时音视频控制接口
    // -----------------------------------------------------------------

    /**
     * 静音本地的音频数据
     *
     * @param mute 是否静音
     */
    public abstract void muteLocalAudio(boolean mute);

    /**
     * 静音本地的视频数据
     *
     * @param mute 是否静音
     */
    public abstract void muteLocalVideo(boolean mute);

    /**
     * 静音远端的音频数据
     *
     * @param account 用户名
     * @param mute    是否静音
     */
    public abstract void muteRemoteAudio(String account, boolean mute);

    /**
     * 静音远端的视频数据
     *
     * @param account 用户账户
     * @param mute    是否静音
     */
    public abstract void muteRemoteVideo(String account, boolean mute);

    /**
     * 检测本地音频是否被静音
     *
     * @return true 已静音；false 未静音。
     */
    public abstract boolean isLocalAudioMuted();

    /**
     * 检测本地视频是否被静音
     *
     * @return true 已静音；false 未静音。
     */
    public abstract boolean isLocalVideoMuted();

    /**
     * 检测远端视频是否被静音
     *
     * @param account 用户名
     * @return true 已静音；false 未静音。
     */
    public abstract boolean isRemoteVideoMuted(String account);

    /**
     * 检测远端音频是否被静音
     *
     * @param account 用户名
     * @return true 已静音；false 未静音。
     */
    public abstract boolean isRemoteAudioMuted(String account);

    /**
     * 麦克风是否静音
     *
     * @return true 已静音；false 未静音。
     */
    public abstract boolean isMicrophoneMute();

    /**
     * 麦克风静音设置
     *
     * @param mute 是否静音
     */
    public abstract void setMicrophoneMute(boolean mute);

    /**
     * 选择外放还是听筒模式
     *
     * @param on true切换到扬声器，false关闭扬声器
     */
    public abstract void setSpeaker(boolean on);

    /**
     * 是否切换到了扬声器
     *
     * @return 是否切换到了扬声器
     */
    public abstract boolean speakerEnabled();

    /**
     * 订阅音视频状态回调
     *
     * @param observer 音视频回调
     * @param register true：注册通知；false：取消注册通知
     */
    public abstract void observeAVChatState(AVChatStateObserverLite observer, boolean register);

    // -----------------------------------------------------------------
    // 其他接口
    // -----------------------------------------------------------------
    /**
     * 设置本地视频渲染
     *
     * @param receiveConfig 渲染对象
     * @param isMirror 是否镜像图像
     * @param zOrder    图像的缩放模式
     */
    public abstract boolean setupLocalVideoRender(ReceiveConfig receiveConfig, boolean isMirror, int zOrder);

    /**
     * 获取当前通话id
     *
     * @return 当前通话id
     */
    public abstract long getCurrentChatId();


    /**
     * 开启视频预览
     */
    public abstract boolean startVideoPreview();

    /**
     * 关闭视频预览
     */
    public abstract boolean stopVideoPreview();

    /**
     * 设置参数
     *
     * @param avChatParameters 音视频配置项 {@link AVChatParameters}
     */
    public abstract void setParameters(AVChatParameters avChatParameters) throws IllegalArgumentException;

    /**
     * 获取参数
     * @param avChatParameters 待查询的参数
     */
    public abstract AVChatParameters getParameters(AVChatParameters avChatParameters);

    /**
     * 设置Key对应的值
     *
     * @param key   key值
     * @param value 值
     */
    public abstract <T> void setParameter(final AVChatParameters.Key<T> key, T value) throws IllegalArgumentException;

    /**
     * 根据Key找出对应的值
     *
     * @param key   key值
     */
    public abstract <T> T getParameter(final AVChatParameters.Key<T> key);


    // 回调订阅接口

    /**
     * 订阅在线响应通知
     *
     * @param observer 回调对象。
     * @param register true：注册通知；false：取消注册通知
     */
    public abstract void observeOnlineAckNotification(Observer<AVChatOnlineAckEvent> observer, boolean register);

    /**
     * 设置视频采集对象
     *
     * @param videoCapturer 视频采集对象
     */
    public abstract boolean setupVideoCapturer(AVChatVideoCapturer videoCapturer);


    /**
     * 设置视频质量策略
     *
     * @param strategy 视频质量策略
     */
    public abstract boolean setVideoQualityStrategy(int strategy);

    /**
     * 设置远端视频渲染
     *
     * @param account 用户名
     * @param receiveConfig 渲染对象
     * @param isMirror 是否镜像图像
     * @param zOrder    图像的缩放模式
     */
    public abstract boolean setupRemoteVideoRender(String account, ReceiveConfig receiveConfig, boolean isMirror, int zOrder);


    /**
     * 设置频道场景
     *
     * @param connectionType 频道场景
     * @return 是否设置成功
     */
    public abstract boolean setChannelProfile(int connectionType);

    /**
     * 获取音视频管理类单例
     *
     * @return AVChatManagerLite
     */
    public static AVChatManagerLite getInstance() {
        return CallEventBus.InstanceHolder.INSTANCE;
    }
}
