/*
 * Callbacks the video engine uses to report errors, frame sizes and rotation, channel add, remove
 * and state changes, key-frame requests, crop-ratio changes, capture stop and sending state.
 * onCallParams passes an encoded frame plus an audio/video flag and returns a boolean.
 */
package com.netease.nrtc.video.engine;

import com.netease.nrtc.sdk.common.BaseFrame;

/**
 * Callbacks from the video engine.
 */

public interface VideoEventListener {
    void onVideoError(long channel, int errCode, String errMsg);

    void onVideoSize(long channel, int width, int height, int angle);

    void onChannelState(long channel, int newState);

    void onChannelAdded(long channel);

    void onChannelRemoved(long channel);

    void onKeyFrameRequested(long channel);

    boolean onCallParams(BaseFrame encodedFrame, boolean isVideo);

    void onCropRatioChanged(int ratioIndex);

    void onCaptureStopped();

    void onSendingChanged(boolean isSending);
}
