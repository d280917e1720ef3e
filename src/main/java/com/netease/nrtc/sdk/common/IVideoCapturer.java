/*
 * Base class for video capturers: each subclass reports its Type, and the SDK attaches a
 * CapturerObserver through which captured frames and start or stop results are delivered.
 * registerObserver and getObserver are synchronized on the capturer, so an observer set on one
 * thread is seen by the thread that reads it. onStart and onStop are empty hooks that subclasses
 * may override.
 */
package com.netease.nrtc.sdk.common;

/**
 * 视频捕获器
 *
 * 有三种不同的视频捕获器
 * {@link Type}
 *
 * 如果想采用SDK内置的摄像头视频捕获器，请使用{@link CameraCapturer}
 * 如果想使用自定义视频捕获，请使用{@link ExternalCapturer}
 */
public abstract class IVideoCapturer {

    /**
     * Receives capture lifecycle results and byte-array frames carrying size, stride, rotation,
     * format, rotation mode, a timestamp and a metadata flag.
     */
    public interface CapturerObserver {
        /**
         * 捕获器启动后回调
         * @param success 成功或失败
         */
        void onCapturerStarted(boolean success);

        /**
         * 停止采集后回调
         */
        void onCapturerStopped();

        /**
         * 回传捕获的byte数组的视频帧数据
         * @param data 数据
         * @param width 帧宽度
         * @param height 帧高度
         * @param stride 步长
         * @param rotation 方向
         * @return 执行结果
         */
        int onByteBufferFrameCaptured(byte[] data, int width, int height, int stride,
                                      int rotation, int format, int rotationMode, long timestamp, boolean hasMetaData);
    }

    public enum Type {
        /**
         * SDK内置 Camera1 捕获器
         * {@link com.netease.nrtc.sdk.common.CameraCapturer}
         */
        CAMERA,
        /**
         * SDK内置 Camera2 捕获器
         * {@link com.netease.nrtc.sdk.common.CameraCapturer}
         */
        CAMERA2,
        /**
         * 用户自定义视频捕获，继承{@link IVideoCapturer}
         *
         * {@link com.netease.nrtc.sdk.common.ExternalCapturer}
         */
        EXTERNAL
    }

    /**
     * Null until the SDK registers one; each registerObserver replaces the previous observer.
     */
    private CapturerObserver mObserver;


    /**
     * SDK 内部调用。
     * 设置监听器（用户勿用）
     */
    public synchronized void registerObserver(CapturerObserver observer) {
        mObserver = observer;
    }

    /**
     * 视频捕获器的类型
     * @see {@link Type}
     */
    public abstract Type getType();

    /**
     * 捕获器开始采集视频，请勿直接调用
     */
    public void onStart() {
    }

    /**
     * 捕获器停止采集视频，请勿直接调用
     */
    public void onStop() {
    }

    /**
     * 供SDK内部调用, 获取内部回调的接口
     * @return 内部捕获器回调接口
     */
    public synchronized CapturerObserver getObserver() {
        return mObserver;
    }
}
