/*
 * Renderer base whose subclasses must supply initialize and deliverFrame; release simply defers to
 * BaseRenderer.
 */
package com.netease.nrtc.sdk.common;

import com.netease.nrtc.video.render.BaseRenderer;

public abstract class SinkRenderer extends BaseRenderer {
    @Override
    public abstract boolean initialize();

    @Override
    public void release() {
        super.release();
    }

    @Override
    public abstract void deliverFrame(VideoBuffer frame, int rotation);
}
