/*
 * Adapts an ExternalCapturer into an AVChatVideoCapturer so that outside code can push frames in.
 * getObserver is overridden to hand out one fixed forwarding Observer. Each of that Observer's
 * three callbacks looks up the superclass's observer on every call and passes its arguments
 * through, doing nothing while that observer is null. asVideoCapturer returns the object itself.
 */
package com.netease.nimlib.sdk.avchat.model;

import com.netease.nrtc.sdk.common.IVideoCapturer;
import com.netease.nrtc.sdk.common.ExternalCapturer;

/**
 * 第三方摄像头采集
 */
public class AVChatExternalVideoCapturer extends ExternalCapturer implements AVChatVideoCapturer {

    public interface Observer extends IVideoCapturer.CapturerObserver {
        /**
         * 采集到一帧图像数据
         */
        int onByteBufferFrameCaptured(byte[] data, int length, int width, int height, int rotation,
                                      int frameRate, int format, long timestamp, boolean flipHorizontal);

        void onCapturerStarted(boolean success);

        void onCapturerStopped();
    }

    private final Observer mObserver = new Observer() {
        @Override
        public int onByteBufferFrameCaptured(byte[] data, int length, int width, int height, int rotation, int frameRate, int format, long timestamp, boolean flipHorizontal) {
            // Calls super.getObserver() and not getObserver(), because the override returns this
            // wrapper, which would then forward to itself without end.
            IVideoCapturer.CapturerObserver observer = AVChatExternalVideoCapturer.super.getObserver();
            if(observer != null) {
                observer.onByteBufferFrameCaptured(data, length, width, height, rotation, frameRate, format, timestamp, flipHorizontal);
            }
            // Returns 0 in every case, whether or not a frame was forwarded, so the inner
            // observer's outcome is never passed back.
            return 0;
        }

        @Override
        public void onCapturerStarted(boolean success) {
            IVideoCapturer.CapturerObserver observer = AVChatExternalVideoCapturer.super.getObserver();
            if(observer != null) {
                observer.onCapturerStarted(success);
            }
        }

        @Override
        public void onCapturerStopped() {
            IVideoCapturer.CapturerObserver observer = AVChatExternalVideoCapturer.super.getObserver();
            if(observer != null) {
                observer.onCapturerStopped();
            }
        }
    };

    @Override
    public synchronized Observer getObserver() {
        return mObserver;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public IVideoCapturer asVideoCapturer() {
        return this;
    }
}
