package com.netease.analytics;

import android.content.Context;
import android.content.Intent;

import com.blankj.utilcode.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * Entry point of the analytics SDK: events with their properties are kept in the event database,
 * together with the user they belong to, until they are uploaded.
 */
public class StatisticsTracker {

    private static final StatisticsTracker INSTANCE = new StatisticsTracker();

    private EventDatabase database;

    public static StatisticsTracker getInstance() {
        return INSTANCE;
    }

    public synchronized void init() {
        Context context = Utils.getApp();
        database = EventDatabase.getInstance(context);
    }

    public void trackEvent(String name, Map<String, String> properties) {
        EventDatabase db = database;
        if (db == null) {
            return;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("name", name);
            json.put("time", System.currentTimeMillis());
            json.put("userId", db.getUserId());
            json.put("properties", properties == null ? new JSONObject() : new JSONObject(properties));
        } catch (JSONException e) {
            return;
        }
        db.insertEvent(json.toString());
    }

    public void onEvent(String name, Map<String, String> properties) {
        trackEvent(name, properties);
    }

    public void track(String name, Map<String, String> properties) {
        trackEvent(name, properties);
    }

    public void setUserId(String userId) {
        if (database != null) {
            database.setUserId(userId);
        }
    }

    public void onLogout() {
        setUserId(null);
    }

    /** A launch intent from the analytics debug link carries no event of its own. */
    public void handleIntent(Intent intent) {
    }
}
