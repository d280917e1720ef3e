/*
 * Delay inputs for pacing: baseDelay feeds the moment delay and recentDelays supplies the spread;
 * only package code can construct it.
 */
package com.netease.nrtc.video.jitter;

import java.util.ArrayList;

/**
 * 统计延迟信息，用于计算渲染间隔
 */
public final class DelayStats {

    public long baseDelay = 0;
    public long jitterDelay = 0;
    public double percentile = 0.95;

    public ArrayList<Long> recentDelays = new ArrayList<>();

    DelayStats() {
    }
}
