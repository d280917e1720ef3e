/*
 * Defines the public audio and video engine API as an abstract class plus static helpers. create
 * is the factory and always builds an RtcEngineImpl, so that class implements every abstract
 * method here; most of them return an int status. The static getters report build metadata as
 * fixed literals. initServer hands a fixed balancer address to CompatManager, and getIpList
 * delegates to NetUtils.
 */
package com.netease.nrtc.engine.rawapi;

import android.content.Context;

import com.netease.nrtc.base.NetUtils;
import com.netease.nrtc.compat.CompatManager;
import com.netease.nrtc.engine.context.RtcEngineImpl;
import com.netease.nrtc.sdk.common.IVideoCapturer;
import com.netease.nrtc.video.render.ReceiveConfig;

import java.util.List;

public abstract class RtcEngine {

    /**
     * 创建音视频引擎实例
     *
     * @param context       应用的context
     * @param appKey        应用的App Key
     * @param engineContext 引擎事件回调
     * @param logDirPath    日志存储路径
     * @return 一个{@link RtcEngine}对象
     */
    public static RtcEngine create(Context context, String appKey, EngineEventListener engineContext, String
        logDirPath) {
        // Builds a new engine on every call. Nothing here caches or reuses an earlier instance.
        return new RtcEngineImpl(context, appKey, engineContext, logDirPath);
    }

    /**
     * 初始化服务器配置
     *
     * @param context   应用的Context
     */
    public static void initServer(Context context) {
        // Needs only a Context. The server address is fixed in code, so callers cannot point it
        // elsewhere.
        CompatManager.initialize(context, "https://balancer.example/cc/nrtc/v2");
    }

    /**
     * 获取RTC版本号
     *
     * @return 版本号字符串
     */
    public static String getVersion() {
        // These build getters return constants compiled into the class. They read no runtime state
        // and never change while the app runs.
        return "4.0.0";
    }

    public static int getBuildNumber() {
        return 1901;
    }

    public static String getBuildType() {
        return "release";
    }

    public static String getBuildTime() {
        return "Thu May 24 13:40:17 2018";
    }

    public static String getCommitId() {
        return "ae8e4eed8";
    }

    public static String getBuildUser() {
        return "builder@build-host.example";
    }

    public static String getBuildBranch() {
        return "release/4.0.0.1901";
    }

    public static String getBuildFlavor() {
        return "rel";
    }

    public static List<String> getIpList(Context context) {
        // The list comes straight from NetUtils for the given context, with no filtering or
        // caching here.
        return NetUtils.getIpList(context);
    }

    public abstract boolean isInitialized();

    public abstract int setVideoCapturer(IVideoCapturer videoCapturer);

    public abstract int setRenderer(ReceiveConfig config, long uid, int keySet, boolean local);

    public abstract int setRemoteRenderer(ReceiveConfig config, int keySet, boolean local);

    public abstract int startup();

    /**
     * Takes its settings from a ChannelParams, whose defaults have auto subscribe and auto publish
     * on and no endpoint.
     */
    public abstract int joinChannel(final ChannelParams parameters, final long optionalUid);

    public abstract int leaveChannel();

    public abstract int release();

    public abstract int getJoinState();

    public abstract int getSessionTime();

    public abstract int getCodec();

    public abstract int getRtt();

    public abstract int setLocalMute(boolean enabled);

    public abstract int setSpeakerOn(boolean on);

    public abstract int setRemoteMute(long uid, boolean mute);

    public abstract int muteRemoteAudio(long uid, boolean on);

    public abstract int setAudioRoute(int audioRoute);

    public abstract int getAudioRoute();

    public abstract int getNetworkType();

    public abstract int unmuteUser(long uid);

    public abstract int muteUser(long uid);

    public abstract boolean isUserAudioMuted(long uid);

    public abstract boolean isSpeaking(long uid);

    public abstract int getUserVolume(long uid);

    public abstract int startRecording(String filePath, boolean on, boolean enabled, final int mode, final float width);

    public abstract int stopRecording();

    public abstract boolean isRecording();

    public abstract int enableAudio(boolean on);

    public abstract boolean isAudioEnabled();

    public abstract int setVolume(float volume);

    public abstract int enableVideo(boolean enabled);

    public abstract boolean isVideoEnabled();

    public abstract int startVideoPreview();

    public abstract int stopVideoPreview();

    public abstract int switchCamera();

    public abstract int getQualityLevel();

    public abstract int setLogLevel(int level);

    /**
     * Values put into a ConfigRegistry through setValue have already passed that class's type and
     * range checks.
     */
    public abstract ConfigRegistry applyParams(ConfigRegistry rege);

    public abstract void updateParams(ConfigRegistry registry);

    /**
     * The outcome is reported through ResultCallback.onResult as a code and a message.
     */
    public abstract void requestResult(long rege, ResultCallback callback);

    public abstract int setAudioProfile(int profile);

    public abstract int pushExternalFrame(byte[] data, int dataLen, int width, int stride, int scale, boolean
        keyFrame);
}
