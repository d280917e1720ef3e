/*
 * A Runnable that holds a Camera1Capturer and a requested zoom level; when run, it clamps the
 * level into the capturer's range and applies it to the camera, logging any failure instead of
 * throwing.
 */
package com.netease.nrtc.video.capture.camera;

import android.hardware.Camera;

import com.netease.nrtc.base.Trace;

final class SetZoomTask implements Runnable {
    private final Camera1Capturer capturer;
    private final int zoom;

    @Override
    public final void run() {
        Camera1Capturer capturer = this.capturer;
        int zoom = this.zoom;
        Camera.Parameters parameters = Camera1Capturer.getParametersSafe(capturer.camera);
        if (capturer.camera != null && parameters != null) {
            try {
                if (parameters.isZoomSupported()) {
                    // capturer.zoom is written before setParameters, so it keeps the clamped value
                    // even when the camera rejects it. For example, zoom 15 with maxZoom 10
                    // becomes 10, and -3 becomes 0.
                    capturer.zoom = zoom;
                    if (capturer.zoom > capturer.maxZoom) {
                        capturer.zoom = capturer.maxZoom;
                    } else if (capturer.zoom < 0) {
                        capturer.zoom = 0;
                    }

                    parameters.setZoom(capturer.zoom);

                    try {
                        capturer.camera.setParameters(parameters);
                    } catch (Exception e) {
                        Trace.warn("Camera1Capturer", "setZoom failed: " + e);
                    }
                } else {
                    Trace.warn("Camera1Capturer", "setZoom failed: not supported");
                }
            } catch (Exception e) {
                Trace.warn("Camera1Capturer", "setZoom failed: " + e);
                e.printStackTrace();
            }

        }

    }

    SetZoomTask(Camera1Capturer capturer, int zoom) {
        this.capturer = capturer;
        this.zoom = zoom;
    }
}
