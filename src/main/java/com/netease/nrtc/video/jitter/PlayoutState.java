/*
 * Catch-up memory for updatePlayoutDelay; lastPlayoutTime 0 means no call yet, and playoutDelay
 * starts at 40.
 */
package com.netease.nrtc.video.jitter;

final class PlayoutState {

    public long lastPlayoutTime = 0;

    /**
     * ms级别
     */
    public long playoutDelay = 40;
}
