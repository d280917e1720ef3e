/*
 * Lets a capturer hand back the IVideoCapturer the engine works with; AVChatExternalVideoCapturer
 * returns itself.
 */
package com.netease.nimlib.sdk.avchat.model;

import com.netease.nrtc.sdk.common.IVideoCapturer;

/**
 * 视频采集器
 */
public interface AVChatVideoCapturer {
    public IVideoCapturer asVideoCapturer();
}
