/*
 * Static factory that hands out the SDK's built-in camera capturer typed as CameraCapturer; the
 * second method carries an API 21 target annotation.
 */
package com.netease.nrtc.sdk.common;

import android.annotation.TargetApi;

public class CapturerFactory {

    /**
     * 创建 SDK 内置的摄像头视频捕获器
     * @return 摄像头视频捕获器
     * @see {@link CameraCapturer}
     */
    public static CameraCapturer createCameraCapturer() {
        return new com.netease.nrtc.video.capture.camera.Camera1Capturer();
    }

    @TargetApi(21)
    public static CameraCapturer createCamera2Capturer() {
        return new com.netease.nrtc.video.capture.camera.Camera1Capturer();
    }
}
