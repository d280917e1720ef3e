/*
 * A Runnable that holds a Camera1Capturer and a requested torch state; when run, it switches the
 * camera's flash between torch and off if the device lists torch as supported.
 */
package com.netease.nrtc.video.capture.camera;

import android.hardware.Camera;

import com.netease.nrtc.base.Trace;

import java.util.List;

final class SetFlashTask implements Runnable {
    private final Camera1Capturer capturer;
    private final boolean torchOn;

    @Override
    public final void run() {
        Camera1Capturer capturer = this.capturer;
        boolean torchOn = this.torchOn;
        Camera.Parameters parameters = Camera1Capturer.getParametersSafe(capturer.camera);
        // When the camera or its parameters are null, nothing happens and nothing is logged.
        if (capturer.camera != null && parameters != null) {
            List<String> supportedModes = parameters.getSupportedFlashModes();
            if (supportedModes != null && supportedModes.contains("torch")) {
                // Turning the torch off uses "off", and that step is also skipped on devices
                // without torch support.
                parameters.setFlashMode(torchOn ? "torch" : "off");

                try {
                    capturer.camera.setParameters(parameters);
                } catch (Exception e) {
                    Trace.warn("Camera1Capturer", "setFlash failed " + e);
                }
            } else {
                Trace.warn("Camera1Capturer", "setFlash failed: not supported torchflash");
            }
        }

    }

    SetFlashTask(Camera1Capturer capturer, boolean torchOn) {
        this.capturer = capturer;
        this.torchOn = torchOn;
    }
}
