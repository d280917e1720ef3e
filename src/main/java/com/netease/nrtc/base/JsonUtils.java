/*
 * Copies each key and value of an org.json.b into a new HashMap, skipping null values.
 */
package com.netease.nrtc.base;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;

public final class JsonUtils {
    public static Map<String, Object> toMap(org.json.b jsonObject) {
        Map<String, Object> map = new HashMap<>();
        // A null input yields an empty map, never null.
        if (jsonObject != null) {
            try {
                Iterator keys = jsonObject.a();
                while (keys.hasNext()) {
                    String key = (String) keys.next();
                    Object value = jsonObject.a(key);
                    if (value != null) {
                        map.put(key, value);
                    }
                }
            } catch (JSONException e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
        return map;
    }
}
