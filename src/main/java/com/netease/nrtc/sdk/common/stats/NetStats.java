/*
 * Network quality counters, namely round-trip time and audio and video loss rates, with a one-line
 * formatted dump.
 */
package com.netease.nrtc.sdk.common.stats;

public class NetStats {
    public int rtt;
    public int audioLostRate;
    public int videoLostRate;

    @Override
    public String toString() {
        return String.format("NetStats [rtt:%s, audioLostRate:%s, videoLostRate:%s]", rtt, audioLostRate, videoLostRate);
    }
}
