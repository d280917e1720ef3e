/*
 * Abstract base for the SDK's built-in camera capturers: it fixes the reported type to CAMERA and
 * declares the camera controls that subclasses implement, namely the camera index, the zoom range
 * and value, flash switching and switching between cameras.
 */
package com.netease.nrtc.sdk.common;

public abstract class CameraCapturer extends IVideoCapturer {

    /**
     * SDK内置摄像头视频捕获器
     * @return 摄像头视频捕获器
     * @see {@link Type}
     */
    @Override
    public Type getType() {
        return Type.CAMERA;
    }

    /**
     * 获取摄像头索引
     * @return 索引
     */
    public abstract int getCameraIndex();

    /**
     * 获取摄像头的最大放大值
     * @return 最大放大值
     */
    public abstract int getMaxZoom();

    /**
     * 获取摄像头的当前放大值
     * @return 当前放大值
     */
    public abstract int getZoom();

    /**
     * 设置摄像头的放大值
     * @param zoom 放大值
     */
    public abstract void setZoom(int zoom);

    /**
     * 打开或关闭闪光灯
     * @param enable 打开或关闭闪光灯
     * @return 调用结果
     */
    public abstract int setFlash(boolean enable);

    /**
     * 切换前后摄像头
     * @return 调用结果
     */
    public abstract int switchCamera();
}
