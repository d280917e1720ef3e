/*
 * Pacing switches for JitterStats: status logging on or off, the pacing strategy, and the frame id
 * printed in logs.
 */
package com.netease.nrtc.video.jitter;

public final class JitterStrategyConfig {

    public long frameId;
    public boolean enabled;
    public int strategy;
}
