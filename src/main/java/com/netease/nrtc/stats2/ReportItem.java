/*
 * Contract for stats items that add their own fields to a report object through fillJson.
 */
package com.netease.nrtc.stats2;

import org.json.JSONException;

public interface ReportItem {
    void fillJson(org.json.JSONObject jsonObj) throws JSONException;
}
