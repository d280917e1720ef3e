/*
 * Holds only public long fields and no logic, so the native fill call can write each value
 * directly into the instance.
 */
package com.netease.nrtc.voice;

/** Receive-side audio statistics of one channel, filled in place by VoiceEngineNative.getAudioReceiverStats. */
public class AudioReceiverStats {
    /**
     * Packet counters come first, then rates, buffer sizes, delays and timings up to playTime.
     */
    public long totalPackets;
    public long lostPackets;
    public long discardedPackets;
    public long duplicatePackets;
    public long expandRate;
    public long preemptiveRate;
    public long accelerateRate;
    public long currentBufferSize;
    public long preferredBufferSize;
    public long jitterDelay;
    public long playoutDelay;
    public long decodeTime;
    public long playTime;
    /**
     * Frame counters from here on, split by kind: normal, plc, cng, plcCng and muted.
     */
    public long receivedFrames;
    public long normalFrames;
    public long plcFrames;
    public long cngFrames;
    public long plcCngFrames;
    public long mutedFrames;
}
