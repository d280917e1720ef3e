/*
 * Java side of a native video engine: create stores the handle returned by createNative, the
 * public wrappers pass that handle to their private native counterparts, and dispose releases it
 * and sets the field to 0. Until create succeeds, and after dispose, nativeHandle is 0 and that 0
 * is what the wrappers pass. The public native methods take the handle as an explicit argument, so
 * their callers must supply nativeHandle themselves.
 */
package com.netease.nrtc.video;

import com.netease.nrtc.base.Trace;

/**
 * 视频相关Native接口
 *
 */
public class VideoNative {

    /**
     * Engine handle from createNative; 0 means there is no engine, which create reports as
     * failure.
     */
    public long nativeHandle;

    /**
     * 创建视频引擎
     *
     * @return true: 成功, false: 失败
     */
    public final boolean create(long callId) {

        // Trace.retain here is paired with Trace.release in dispose, so each create should be
        // matched by one dispose.
        Trace.retain();
        Trace.info("VideoNative", "video engine create");

        nativeHandle = createNative(callId);
        // A handle of 0 from createNative makes create return false, and the field keeps that 0.
        return nativeHandle != 0;
    }

    /**
     * 销毁视频引擎
     */
    public final void dispose() {

        // The handle is passed to disposeNative before it is cleared, so a second dispose passes
        // 0.
        disposeNative(nativeHandle);
        nativeHandle = 0;

        Trace.info("VideoNative", "video engine dispose");
        Trace.release();
    }

    /**
     * 注册/重注册音视频录制
     *
     * @return true: 成功, false: 失败
     */
    public final boolean enableAVRecording(long callId) {
        return registerAVRecording(nativeHandle, callId);
    }

    /**
     * 缓存视频帧
     */
    public final int cacheFrame(byte[] buffer, byte[] extraBuffer, int frameLength,
                                int extraLength, int width, int height, boolean isKeyFrame, int extraInt) {
        return cacheVideoFrame(nativeHandle, buffer, extraBuffer, frameLength,
                extraLength, width, height, isKeyFrame, extraInt);
    }

    /**
     * 设置视频通道
     *
     * @param channel 通道
     */
    public final void setRender(long channel) {
        registerRender(nativeHandle, channel);
    }

    /**
     * 设置截屏回调
     *
     * @param callback {@link SnapshotCallback}
     */
    public final void setSnapshooter(SnapshotCallback callback) {
        // The callback goes to native code together with the handle; a SnapshotWriter can be
        // passed here since it implements SnapshotCallback.
        registerSnapshooter(nativeHandle, callback);
    }

    /**
     * 截屏
     */
    public final void takeSnapshot() {
        snapshot(nativeHandle);
    }

    private native long createNative(long index);

    private native void disposeNative(long handle);

    private native boolean registerAVRecording(long handle, long index);

    /**
     * 注册消息发送者
     */
    public native void registerSender(long handle, FrameSender sender);

    private native void registerSnapshooter(long handle, SnapshotCallback callback);

    private native int cacheVideoFrame(long handle, byte[] frameData, byte[] extraData,
                                       int frameLength, int extraInt, int width, int height,
                                       boolean keyFrame, int ts);

    private native void snapshot(long handle);

    /**
     * 为java接口接收到的视频数据提供渲染支持
     */
    private native void registerRender(long handle, long channel);

    /**
     * Public native entry points like this one take the engine handle directly instead of reading
     * nativeHandle.
     */
    public native int onRemoteFrameRending(long handle, byte[] data, int len, boolean ft,
                                           int width, int height, int rot, long timestamp);

    public native int requestKeyFrame(long handle);

    public native int onFrameCaptured(long handle, byte[] data, int width, int height,
                                      int format, int stride, int rotation, boolean frontCamera,
                                      int use10BitsColor, int yuvPrepareOption, byte[] extraData,
                                      int mirrorMode);

    /**
     * 用来取采集到的原始视频
     *
     * @param enable       是否获取原始视频
     * @param captureEvent 采集事件
     * @param mirrored     是否镜像
     */
    public native int renderCaptureFrame(long handle, boolean enable, int captureEvent,
                                         boolean mirrored);

    public native int encodeCaptureFrame(long handle, boolean enable, long captureBytes, int width,
                                         int height, boolean override);

    public native int registerSendCodec(long handle, int maxWidth, int maxHeight, int codecType,
                                        float maxFrameRate, int startBitrate, int minRate,
                                        int maxBitrate, String payloadName);

    public native int registerReceiveCodec(long handle, int bandwidth, int factory, int handle1);

    public native int setBitrate(long handle, int kbps);

    public native int setFrameRate(long handle, float skipFrame);

    public native void setVideoHwAcceleration(long handle, Object token);
}
