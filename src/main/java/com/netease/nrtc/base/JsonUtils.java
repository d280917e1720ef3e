/*
 * Copies each key and value of a JSONObject into a new HashMap, skipping null values.
 */
package com.netease.nrtc.base;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;

public final class JsonUtils {
    public static Map<String, Object> toMap(org.json.JSONObject jsonObject) {
        Map<String, Object> map = new HashMap<>();
        // A null input yields an empty map, never null.
        if (jsonObject != null) {
            try {
                Iterator keys = jsonObject.keys();
                while (keys.hasNext()) {
                    String key = (String) keys.next();
                    Object value = jsonObject.get(key);
                    if (value != null) {
                        map.put(key, value);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return map;
    }
}
