/*
 * Package-private delay-estimation state; JitterStats stores each frame's moment delay, base delay
 * plus queued capture time, in momentDelay.
 */
package com.netease.nrtc.video.jitter;

import java.util.ArrayList;

final class DelayEstimator {

    /**
     * 记录帧瞬时延迟
     */
    public long momentDelay;

    public double ratioHigh = 0.9;
    public double ratioMid = 0.8;
    public double ratioLow = 0.7;

    public ArrayList<Long> delaySamples = new ArrayList<>();
    public long lastSample = 0;

    public ArrayList<Long> arrivalDelays = new ArrayList<>();
    public long lastArrivalTime = 0;

    public long lastDelayTime = 0;

}
