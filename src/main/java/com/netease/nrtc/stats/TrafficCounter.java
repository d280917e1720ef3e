/*
 * Byte counters for the calling process uid, filled from TrafficStats by the collection tick and
 * zeroed by resetStats.
 */
package com.netease.nrtc.stats;

public final class TrafficCounter
{
    boolean started;
    long txTotal;
    long rxTotal;
    private int reserved;
    int uid;
    long lastRx;
    long currentRx;
    long lastTx;
    long currentTx;

    public TrafficCounter()
    {
        this.started = false;
        this.reserved = 0;
        this.uid = android.os.Process.myUid();
    }
}
