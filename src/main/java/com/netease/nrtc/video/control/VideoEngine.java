/*
 * An abstract engine contract with no state or code of its own: subclasses handle capture and
 * preview, encode and decode configuration, frame filtering, mirroring, sending, rendering,
 * recording, snapshots and disposal. Several members repeat VideoControl's signatures, among them
 * attachRender, registerAvRecording, setDeviceOrientation, setProtocolVersion, setRendering,
 * setVideoFormat, takeSnapshot and dispose.
 */
package com.netease.nrtc.video.control;

import com.netease.nrtc.sdk.common.IVideoCapturer;
import com.netease.nrtc.video.config.CaptureConfig;
import com.netease.nrtc.video.render.ReceiveConfig;

public abstract class VideoEngine {
    /**
     * Capture, encode and decode settings share the CaptureConfig type, and each has its own
     * getter.
     */
    public abstract CaptureConfig getCaptureConfig();

    public abstract CaptureConfig getEncodeConfig();

    public abstract CaptureConfig getDecodeConfig();

    /**
     * Unlike the other setters, this one returns an int; getFrameFilterFormat reads the format
     * back.
     */
    public abstract int setFrameFilterFormat(int format);

    public abstract boolean attachRender(ReceiveConfig recvConfig, boolean mirror, int scalingType);

    /**
     * attachCapturer takes an IVideoCapturer and returns an int, while attachRender returns a
     * boolean.
     */
    public abstract int attachCapturer(IVideoCapturer capturer);

    public abstract void disableFrameSkip();

    public abstract boolean isPreviewMirror();

    public abstract boolean isTransportMirror();

    public abstract int getFrameFilterFormat();

    public abstract boolean registerAvRecording(long waitMs);

    public abstract void setFrameFilterEnabled(boolean enabled);

    public abstract void setCaptureOrientation(int captureOrientation);

    public abstract void setVideoFormat(int pixelFormat);

    public abstract boolean isSending();

    public abstract void setFixedCropRatio(int cropRatioMode);

    public abstract void setResolution(int width, int height, int framerate);

    public abstract void requestKeyFrame();

    public abstract void dispose();

    public abstract void stopPreview();

    public abstract void setSending(boolean enabled);

    /**
     * Preview and transport mirroring are set independently, and each has a matching is-getter.
     */
    public abstract void setPreviewMirror(boolean mirror);

    public abstract void setTransportMirror(boolean mirror);

    public abstract boolean isExternalCapturer();

    public abstract void resetVideoCodec();

    public abstract boolean isCapturing();

    public abstract boolean isFrameFilterEnabled();

    public abstract void setProtocolVersion(int version);

    public abstract boolean takeSnapshot();

    public abstract void setChannelId(long channelId);

    public abstract void setDeviceOrientation(int deviceOrientation);

    public abstract void setRendering(boolean enabled);

    public abstract void startPreview(boolean frontCamera, int width, int height, int targetFps);

    public abstract boolean isUsingHwEncoder();
}
