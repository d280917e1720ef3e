/*
 * Counts camera frames and, every two seconds on the creating thread's Looper, logs the frame rate
 * and warns the listener when frames stop arriving. onFrame feeds the counter, and stop cancels
 * the periodic check.
 */
package com.netease.nrtc.video.capture.camera;

import android.os.Handler;
import android.os.Looper;

import com.netease.nrtc.base.Trace;
import com.netease.nrtc.video.capture.VideoCapturerBase.CaptureEvents;

final class CameraStatistics {
    final CaptureEvents listener;
    int frames;
    int freezeCount;
    Handler handler;
    // Logs the fps every 2 seconds; reports a failure after two intervals in a row without frames
    private final Runnable fpsChecker = new Runnable() {
        @Override
        public final void run() {
            // frames covers a 2000 ms window, so the logged rate is frames / 2; for example, 31
            // frames logs 16 after rounding.
            Trace.info("CameraStatistics_J", "Camera fps: " + Math.round((float) CameraStatistics.this.frames * 1000.0F / 2000.0F) + ".");
            if (CameraStatistics.this.frames == 0) {
                CameraStatistics.this.freezeCount = CameraStatistics.this.freezeCount + 1;
                // With 2000 ms per interval, this fires on the second empty interval in a row, and
                // the return skips rescheduling, so checking ends after the warning. With no
                // listener, it keeps counting and rescheduling.
                if (CameraStatistics.this.freezeCount * 2000 >= 4000 && CameraStatistics.this.listener != null) {
                    Trace.error("CameraStatistics_J", "Camera freezed.");
                    CameraStatistics.this.listener.onWarning("Camera failure.");
                    return;
                }
            } else {
                CameraStatistics.this.freezeCount = 0;
            }

            CameraStatistics.this.frames = 0;
            CameraStatistics.this.handler.postDelayed(this, 2000L);
        }
    };

    CameraStatistics(CaptureEvents listener) {
        this.listener = listener;
        this.frames = 0;
        this.freezeCount = 0;
        // Looper.myLooper() binds the checker to the constructing thread, so that thread must have
        // a Looper.
        this.handler = new Handler(Looper.myLooper());
        this.handler.postDelayed(this.fpsChecker, 2000L);
    }

    final void onFrame() {
        // frames is an unsynchronized int shared with fpsChecker, so it is only updated on the
        // Handler's thread.
        if (Thread.currentThread() != this.handler.getLooper().getThread()) {
            throw new IllegalStateException("Wrong thread");
        } else {
            this.frames = this.frames + 1;
        }
    }


    public final void stop() {
        this.handler.removeCallbacks(this.fpsChecker);
    }
}
