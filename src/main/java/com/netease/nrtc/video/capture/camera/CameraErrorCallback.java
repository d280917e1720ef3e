/*
 * Passes each Camera1 error code to the owning capturer's onCameraError, ignoring which camera
 * raised it.
 */
package com.netease.nrtc.video.capture.camera;

import android.hardware.Camera;

final class CameraErrorCallback implements Camera.ErrorCallback {

    private final Camera1Capturer capturer;

    CameraErrorCallback(Camera1Capturer camera1Capturer) {
        this.capturer = camera1Capturer;
    }

    @Override
    public final void onError(int error, Camera camera) {
        this.capturer.onCameraError(error);
    }

}
