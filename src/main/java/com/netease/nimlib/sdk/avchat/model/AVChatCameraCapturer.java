/*
 * Base for camera-backed capturers, where subclasses supply zoom, camera switching and flash and
 * still owe asVideoCapturer from AVChatVideoCapturer.
 */
package com.netease.nimlib.sdk.avchat.model;

import android.hardware.Camera;

/**
 * 本地Camera采集器，用于视频通话使用
 */
public abstract class AVChatCameraCapturer implements AVChatVideoCapturer{
    /**
     * Static, so it needs no capturer instance; it is true only when Camera reports two or more
     * devices.
     */
    public static boolean hasMultipleCameras() {
        return Camera.getNumberOfCameras() > 1;
    }

    public abstract void setZoom(int zoomRatio);
    public abstract int getCurrentZoom();
    public abstract int getMaxZoom();

    public abstract int switchCamera();
    public abstract int setFlash(boolean enable);
}
