/*
 * Mutable pacing state shared through JitterStats: the ratio fields map queued delay to
 * currentRatio, renderInterval is that ratio times estimatedRenderInterval, and the last* fields
 * link each frame to the one before.
 */
package com.netease.nrtc.video.jitter;

import java.util.ArrayList;

public final class JitterParams {

    //计算渲染因子的参数
    public double ratioOver400 = 0.2;
    public double ratioOver200 = 0.2;
    public double ratioOver100 = 0.2;
    public double ratioPositive = 0.9;

    public double ratioDefault = 1.2;

    public ArrayList<FrameInfo> frames = new ArrayList<>();
    public long estimatedRenderInterval = 40; //渲染间隔估计值
    public double currentRatio = 1.0;

    public long lastRenderTime = 0;
    public long lastCaptureTime = 0;
    public long renderInterval = 40;    //当前渲染间隔
    public long realRenderDelay = 40;   //真实渲染间隔

    JitterParams() {
    }
}
