/*
 * Holds the timestamps of a connection attempt and reports signalling and connect durations once
 * per set of times.
 */
package com.netease.nrtc.stats2;

import org.json.JSONException;

public final class ConnectTimeStats implements ReportItem {
    public long connectTime;
    public long signalTime;
    public long startTime;
    public boolean reported = false;

    public final int getSignallingTime() {
        // Clamped at zero: start 1000 and signal 1300 give 300, and a signal earlier than start
        // gives 0.
        return Math.max((int) (this.signalTime - this.startTime), 0);
    }

    public final int getConnectTime() {
        return Math.max((int) (this.connectTime - this.signalTime), 0);
    }

    @Override
    public final void fillJson(org.json.JSONObject jsonObj) throws JSONException {
        // Clearing the flag writes each set of times only once, until reported is set again.
        if (this.reported) {
            this.reported = false;
            jsonObj.put("signalling_time", getSignallingTime());
            jsonObj.put("connect_time", getConnectTime());
        }
    }
}
