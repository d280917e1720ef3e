/*
 * Callback interface through which the engine reports device, channel, session, video and audio
 * events to the application. The two filter methods return a boolean telling the engine whether
 * processing of the given frame succeeded. The other methods only notify.
 */
package com.netease.nrtc.engine.rawapi;

import com.netease.nrtc.sdk.common.AudioFrame;
import com.netease.nrtc.sdk.common.BaseFrame;
import com.netease.nrtc.sdk.common.stats.StatsSnapshot;

import java.util.Set;

/**
 * AudioDeviceChangedTask is one caller. It stores the route and a raw Set and calls
 * onAudioDeviceChanged from its dispatch method, so implementations receive the very Set object
 * the task was built with.
 */
public interface EngineEventListener {

    /**
     * 设备事件回调函数
     *
     * @param deviceEvent 设备事件
     * @param event       描述事件附加信息
     */
    void onDeviceEvent(int deviceEvent, String event);

    /**
     * 音频设备变更事件回调
     *
     * @param currentRoute     音频当前输出设备
     * @param availableDevices 可用设备
     */
    void onAudioDeviceChanged(int currentRoute, Set<Integer> availableDevices);

    /**
     * 离开通话时回调该函数
     *
     * @param mStats 通话数据
     */
    void onLeaveChannel(StatsSnapshot mStats);

    /**
     * 当用户加入通话时回调该函数
     *
     * @param uid 用户uid
     */
    void onUserJoined(long uid);


    /**
     * 当通话状态汇报时，回调该函数
     *
     * @param mStats 通话数据
     */
    void onSessionStats(StatsSnapshot mStats);

    /**
     * 连接类型变化时回调该函数
     *
     * @param i 当前连接类型
     */
    void onConnectionTypeChanged(int i);

    /**
     * 存储空间不足时回调该函数
     *
     * @param remainingSpace 当前剩余的空间
     */
    void onLowStorageSpaceWarning(long remainingSpace);

    /**
     * 远端用户视频尺寸改变时回调该函数
     *
     * @param uid 用户Id
     * @param width 视频宽度
     * @param height 视频高度
     * @param rotate 旋转角
     */
    void onVideoFrameResolutionChanged(long uid, int width, int height, int rotate);

    /**
     * 首帧视频数据渲染完成时回调
     *
     * @param uid 用户Id
     */
    void onFirstVideoFrameRendered(long uid);

    /**
     * 收到首帧视频数据时回调
     *
     * @param uid 用户Id
     */
    void onFirstVideoFrameAvailable(long uid);

    /**
     * 视频帧率汇报时回调
     *
     * @param uid 用户Id
     * @param fps 帧率
     */
    void onVideoFpsReported(long uid, int fps);

    /**
     * 视频捕获启动后回调
     *
     * @param success true表示捕获启动成功
     */
    void onVideoCapturerStarted(boolean success);

    /**
     * 视频捕获停止后回调
     */
    void onVideoCapturerStopped();

    /**
     * 音频帧处理回调
     *
     * @param frame 音频帧
     * @return 音频帧是否处理成功
     */
    boolean onAudioFrameFilter(AudioFrame frame);

    /**
     * 视频帧处理回调
     *
     * @param videoFrame 视频帧
     * @param local      是否属于本地视频
     * @return true表示处理成功，false表示处理失败
     */
    boolean onVideoFrameFilter(BaseFrame videoFrame, boolean local);
}
