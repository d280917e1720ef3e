/*
 * An abstract contract with no state or logic of its own: subclasses supply frame and preview
 * queries, receiving and rendering switches, render attachment, recording registration, snapshots
 * and teardown.
 */
package com.netease.nrtc.video.control;

import com.netease.nrtc.video.render.ReceiveConfig;

public abstract class VideoControl {
    public abstract int[] getFrameInfo();

    public abstract int[] getPreviewSizes();

    public abstract int[] getSupportedFps();

    /**
     * release and dispose are separate abstract methods, so each subclass decides how the two
     * differ.
     */
    public abstract void release();

    public abstract void setAutoRotate(boolean enable);

    public abstract void setVideoFormat(int format);

    public abstract boolean isUsingHwDecoder();

    public abstract boolean isReceiving();

    public abstract void setReceiving(boolean value);

    public abstract boolean attachRender(ReceiveConfig recvConfig, boolean mirror, int scalingType);

    public abstract void setRendering(boolean enable);

    public abstract boolean registerAvRecording(long timeout);

    public abstract void setDeviceOrientation(int orientation);

    public abstract void setProtocolVersion(int version);

    public abstract int getMaxFrameInterval();

    public abstract void dispose();

    public abstract boolean takeSnapshot();
}
