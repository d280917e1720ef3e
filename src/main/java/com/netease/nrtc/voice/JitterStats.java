/*
 * Holds jitter delay figures that the native getJitterStatistics call fills in.
 */
package com.netease.nrtc.voice;

public class JitterStats {
    public long maxDelay;
    public long minDelay;
    public long averageDelay;
    public long currentDelay;
    public long jitterPercent;
}
