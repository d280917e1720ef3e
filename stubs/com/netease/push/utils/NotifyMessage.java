/* Stand-in for the push service's client (com.netease.push), which can't be had here: one notify
 * message as the push service hands it to the app (title, text, the app's ext payload, icon). */
package com.netease.push.utils;

import org.json.JSONObject;

public class NotifyMessage {
    private String title;
    private String msg;
    private String ext;
    private int icon;

    public NotifyMessage(String title, String msg, String ext, int icon) {
        this.title = title;
        this.msg = msg;
        this.ext = ext;
        this.icon = icon;
    }

    /** Reads the JSON form {"title":..,"msg":..,"ext":..,"icon":..}; null when it is not JSON. */
    public static NotifyMessage fromJson(String json) {
        if (json == null) {
            return null;
        }
        try {
            JSONObject o = new JSONObject(json);
            return new NotifyMessage(o.optString("title", null), o.optString("msg", null), o.optString("ext", null), o.optInt("icon", 0));
        } catch (Exception e) {
            return null;
        }
    }

    public String toJson() {
        JSONObject o = new JSONObject();
        try {
            o.put("title", title);
            o.put("msg", msg);
            o.put("ext", ext);
            o.put("icon", icon);
        } catch (Exception ignored) {
        }
        return o.toString();
    }

    public String getTitle() {
        return title;
    }

    public String getMsg() {
        return msg;
    }

    public String getExt() {
        return ext;
    }

    public int getIcon() {
        return icon;
    }

    @Override
    public String toString() {
        return "NotifyMessage{title=" + title + ", msg=" + msg + ", ext=" + ext + ", icon=" + icon + "}";
    }
}
