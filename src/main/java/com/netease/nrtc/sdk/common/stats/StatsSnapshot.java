/*
 * Mutable bag of per-channel media statistics: bitrates, frame rates, packet and byte counters,
 * resolution, loss, jitter and delays. copy returns a detached duplicate, so later writes to one
 * instance do not show in the other.
 */
package com.netease.nrtc.sdk.common.stats;

public class StatsSnapshot {
    public int channelId;
    public int sendBitrate;
    public int recvBitrate;
    public int sendFrameRate;
    public int recvFrameRate;
    public int sendPackets;
    public int height;
    public int width;
    public long sendLostPackets;
    public long rtt;
    public long recvLostPackets;
    public long jitter;
    public long sendBytes;
    public long recvBytes;
    public long renderDelay;
    public long captureTime;
    public long timestamp;
    public long encodeDelay;
    @Deprecated
    public int frameDelay;
    @Deprecated
    public int frameDropCount;
    
    public StatsSnapshot() {
        channelId = 0;
    }
    
    /**
     * Every field is primitive, so this field-by-field copy fully detaches the result; a newly
     * added field is not copied unless it is added here too, and the deprecated fields are carried
     * over as well.
     */
    public StatsSnapshot copy() {
        StatsSnapshot old = new StatsSnapshot();
        old.channelId = channelId;
        old.sendBitrate = sendBitrate;
        old.recvBitrate = recvBitrate;
        old.sendFrameRate = sendFrameRate;
        old.recvFrameRate = recvFrameRate;
        old.sendPackets = sendPackets;
        old.height = height;
        old.width = width;
        old.sendLostPackets = sendLostPackets;
        old.rtt = rtt;
        old.recvLostPackets = recvLostPackets;
        old.jitter = jitter;
        old.sendBytes = sendBytes;
        old.recvBytes = recvBytes;
        old.renderDelay = renderDelay;
        old.frameDelay = frameDelay;
        old.captureTime = captureTime;
        old.timestamp = timestamp;
        old.encodeDelay = encodeDelay;
        old.frameDropCount = frameDropCount;
        return old;
    }
}
