package com.netease.nimlib.sdk.avchat;

import android.content.Context;

import com.netease.nimlib.avchat.CallEventBus;
import com.netease.nimlib.sdk.Observer;
import com.netease.nrtc.engine.rawapi.RtcPermissionChecker;

import java.util.List;

/**
 * 音视频管理类，封装音视频常用的操作，在{@link AVChatManagerLite}的基础上扩展
 */
public abstract class AVChatManager extends AVChatManagerLite {

    /**
     * 订阅超时通知
     *
     * @param timeout  超时通知观察者
     * @param register true：注册通知；false：取消注册通知
     */
    @Deprecated
    public abstract void observeTimeoutNotification(Observer<Long> timeout, boolean register);

    /**
     * 推送外部音频数据
     *
     * @return int 错误码
     */
    public abstract int pushExternalAudioData(byte[] data, int width, int height, int orientation, int format, boolean isCaptured) throws NullPointerException, IllegalArgumentException;
    /**
     * 推送外部音频数据
     *
     * @return int 错误码
     */
    @Deprecated
    public abstract int pushExternalAudioData(byte[] data, int width, int height, int orientation, int format, long timestamp) throws NullPointerException, IllegalArgumentException;

    /**
     * 切换是否为观众角色
     *
     * @param enable 是否为观众
     * @return 是否切换成功
     */
    public abstract boolean enableAudienceRole(boolean enable);

    /**
     * 判断是否为观众
     *
     * @return true表示是观众。
     */
    public abstract boolean isAudienceRole();

    /**
     * 将指定用户设置为主画面用户
     *
     * @param account  主画面用户的账号
     * @param callback 设置结果回调
     */
    public abstract void setAsMainArea(String account, AVChatRoomServerCallback callback);


    /**
     * 开启录制音频
     * @return boolean 是否开启录制音频
     */
    public abstract boolean startAudioRecording();

    /**
     * 关闭录制音频
     * @return boolean 是否停止录制音频
     */
    public abstract boolean stopAudioRecording();

    /**
     * 开始混音
     * @param filePath                      混音文件路径
     * @return boolean                      是否开始成功
     */
    public abstract boolean startAudioMixing(String filePath, boolean isRecordMixAudio, boolean isLocalPlayEnable, int playCount, float autoAppSendIndex);

    /**
     * 停止混音
     * @return boolean 是否停止成功
     */
    public abstract boolean stopAudioMixing();

    /**
     * 暂停混音
     * @return boolean 是否暂停成功
     */
    public abstract boolean pauseAudioMixing();

    /**
     * 恢复混音
     * @return boolean 是否恢复成功
     */
    public abstract boolean resumeAudioMixing();


    /**
     * 本地录视频
     * @param filePath 文件路径
     * @return boolean 是否启动录视频
     */
    public abstract boolean startAVRecording(String filePath);

    /**
     * 本地停止录视频
     * @param filePath 文件路径
     * @return boolean 是否停止成功
     */
    public abstract boolean stopAVRecording(String filePath);

    /**
     * 视频截图
     * @param filePath 文件路径
     * @return boolean 是否截图成功
     */
    public abstract boolean takeSnapshot(String filePath);

    /**
     * 开始播放采集的音频数据
     * @return boolean 是否开始成功
     */
    public abstract boolean startPlayCapturedAudio();

    /**
     * 停止播放采集的音频数据
     * @return boolean 是否停止成功
     */
    public abstract boolean stopPlayCapturedAudio();

    /**
     * 设置播放采集的音频数据的音量
     * @param playVolume 音量
     * @return boolean 是否设置成功
     */
    public abstract boolean setPlayCapturedAudioVolume(float playVolume);

    /**
     * 检查音视频权限
     *
     * @param context 应用上下文
     * @return 权限列表
     */
    public static List<String> checkPermission(Context context) {
        return RtcPermissionChecker.checkPermission(context);
    }

    /**
     * 获取AVChatManager单例
     *
     * @return AVChatManager
     */
    public static AVChatManager getInstance() {
        return CallEventBus.InstanceHolder.INSTANCE;
    }
}
