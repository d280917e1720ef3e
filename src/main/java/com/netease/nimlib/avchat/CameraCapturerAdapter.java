/*
 * Exposes a CameraCapturer through the AVChatCameraCapturer API by forwarding each call to the
 * wrapped capturer. asVideoCapturer returns that same object.
 */
package com.netease.nimlib.avchat;

import com.netease.nimlib.sdk.avchat.model.AVChatCameraCapturer;
import com.netease.nrtc.sdk.common.IVideoCapturer;
import com.netease.nrtc.sdk.common.CameraCapturer;

public final class CameraCapturerAdapter extends AVChatCameraCapturer {

    /**
     * Set once at construction and read by every method, so a null argument fails on first use.
     */
    private final CameraCapturer capturer;

    public CameraCapturerAdapter(CameraCapturer capturer) {
        this.capturer = capturer;
    }

    @Override
    public final IVideoCapturer asVideoCapturer() {
        return capturer;
    }

    @Override
    public final int setFlash(boolean on) {
        return capturer.setFlash(on);
    }

    @Override
    public final void setZoom(int value) {
        capturer.setZoom(value);
    }

    @Override
    public final int getCurrentZoom() {
        return capturer.getZoom();
    }

    @Override
    public final int getMaxZoom() {
        return capturer.getMaxZoom();
    }

    @Override
    public final int switchCamera() {
        return capturer.switchCamera();
    }
}
