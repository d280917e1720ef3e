/*
 * Per-frame timing record; JitterStats reads captureTime and receiveTime and stamps renderTime
 * when the frame is paced.
 */
package com.netease.nrtc.video.jitter;

/**
 * 帧描述
 */
public final class FrameInfo {

    public long timestamp;
    public long captureTime; //形成时间
    public long decodeTime;  //解码时间
    public long renderTime;  //渲染时间
    public long receiveTime; //接收时间
}
