package com.netease.nrtc.video;

/**
 * 视频采集发送器
 *
 */
public interface FrameSender {
}
