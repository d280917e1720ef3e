/* Stand-in for the push client core's message (com.netease.push.utils), which can't be had here: a NotifyMessage
 * that a vendor adapter made, with its notify id, request id and vendor; its JSON is NotifyMessage's plus those. */
package com.netease.push.utils;

import org.json.JSONException;
import org.json.JSONObject;

public class NotifyMessageImpl extends NotifyMessage {
    private final int notifyId;
    private final String reqid;
    private final String platform;

    public NotifyMessageImpl(String title, String msg, String ext, int notifyId, String reqid, String platform) {
        super(title, msg, ext, 0);
        this.notifyId = notifyId;
        this.reqid = reqid;
        this.platform = platform;
    }

    public String writeToJsonString() throws JSONException {
        return new JSONObject(toJson()).put("notify_id", notifyId).put("reqid", reqid).put("platform", platform).toString();
    }
}
