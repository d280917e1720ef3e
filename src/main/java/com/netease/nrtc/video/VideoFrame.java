/*
 * Received-frame fields on top of BaseFrame; VideoJitterBuffer orders by seqNum and treats
 * keyFrameFlag 1 as key.
 */
package com.netease.nrtc.video;

import com.netease.nrtc.sdk.common.BaseFrame;

/**
 * 表示接收到的一帧数据
 *
 */
public class VideoFrame extends BaseFrame {
    public long timestamp;        //时间戳
    public long captureTime;
    public boolean complete;      //是否是完整的帧
    public int seqNum;            //帧序
    public byte keyFrameFlag;     //是否为关键帧
    public byte groupId;
    public byte groupLevel;
}
