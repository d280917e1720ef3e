/*
 * Reports the current strategy value under qos_strategy; Marker is an empty nested class.
 */
package com.netease.nrtc.stats2;

import org.json.JSONException;

public final class QosStrategyStats implements ReportItem {
    public final class Marker {
    }

    public int strategy;

    @Override
    public final void fillJson(org.json.JSONObject jsonObj) throws JSONException {
        jsonObj.put("qos_strategy", this.strategy);
    }
}
