/*
 * Per-user statistics holder pairing a uid with its freeze time, printable through toString.
 */
package com.netease.nrtc.sdk.common.stats;

public class RtcStats {
    public long uid;
    public long freezeTime;

    @Override
    public String toString() {
        return String.format("RtcStats [uid:%s, freeze:%s]",
                uid, freezeTime);
    }
}
