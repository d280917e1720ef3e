/*
 * Abstract base for camera capturers built on CameraCapturer. It declares two listener interfaces:
 * one for capture lifecycle events and one for camera-switch results. It also holds the state that
 * subclasses fill in during initialize: context, listeners, the texture-capture flag and the
 * SurfaceTexture. stopCapture does nothing unless a subclass overrides it.
 */
package com.netease.nrtc.video.capture;

import android.content.Context;
import android.graphics.SurfaceTexture;

import com.netease.nrtc.sdk.common.CameraCapturer;

public abstract class VideoCapturerBase extends CameraCapturer {

    public interface CaptureEvents {

        void onCameraOpening(String cameraName);

        void onFirstFrame();

        void onError(String description);

        void onWarning(String description);

        void onStopped();

    }

    public interface StatusListener {

        void onCameraSwitchDone(boolean isFrontCamera);

        void onError(String description);

    }

    protected Context context;
    protected StatusListener statusListener;
    protected CaptureEvents events;
    protected boolean captureToTexture;
    protected SurfaceTexture surfaceTexture;

    public abstract boolean isFrontCamera(String cameraName);

    public abstract void changeCaptureFormat(int width, int height, int frameRate);

    public abstract void initialize(Context applicationContext, boolean cameraFacing, CaptureEvents capturerEvents, StatusListener statusListener);

    public abstract void startCapture(int width, int height, int framerate);

    public void stopCapture() throws InterruptedException {
    }

}
