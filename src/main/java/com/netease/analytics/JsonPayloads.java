/*
 * Builds the one-line JSON records of the analytics wire format and converts between string maps
 * and JSON. Each builder hands its dataType and alternating name/value pairs to line(), which
 * fills a JSONObject and appends a line feed. The app-level records (upload head, client,
 * activate) go through app() first, which puts the app and device fields ahead of their own. The
 * remaining helpers copy maps, with or without overwriting, and fill maps from JSON text.
 */
package com.netease.analytics;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;

/**
 * The analytics wire format: one JSON object a line, each naming its kind in "dataType" (events: their type "e",
 * "ie", "pv"; "ss" / "se" session start / end; "upload" the head of an upload; "client" / "activate" activation).
 * An upload is its head line followed by the event lines (EventDatabase.getMetricsJson).
 */
public final class JsonPayloads {

    private JsonPayloads() {
    }

    /**
     * The event's type becomes the dataType. occurTime is divided by 1000 with truncation, so 5999
     * becomes 5. The attributes map is wrapped in a JSONObject so it nests as an object.
     */
    static String buildEventJson(String eventType, String eventId, String sessionUuid, long occurTime, int duration, String userId,
                                 double latitude, double longitude, String category, String label, Map<String, String> attributes) {
        return line(eventType, "eventId", eventId, "sessionUuid", sessionUuid, "occurTime", occurTime / 1000, "costTime", duration,
                "userId", userId, "latitude", latitude, "longitude", longitude, "category", category, "label", label,
                "attributes", new JSONObject(attributes));
    }

    /**
     * startTime goes into occurTime as given, without any division.
     */
    static String buildSessionStartJson(String sessionUuid, String userId, long startTime, long sessionNumber, long queueTime,
                                        double latitude, double longitude) {
        return line("ss", "sessionUuid", sessionUuid, "userId", userId, "occurTime", startTime, "sessionNumber", sessionNumber,
                "queueTime", queueTime, "latitude", latitude, "longitude", longitude);
    }

    /**
     * sessionDuration is derived in the callers' unit: a start of 1000 and an end of 4500 give
     * 3500.
     */
    static String buildSessionEndJson(String sessionUuid, long startTime, long endTime, String userId, double latitude, double longitude) {
        return line("se", "sessionUuid", sessionUuid, "sessionStartTime", startTime, "occurTime", endTime,
                "sessionDuration", endTime - startTime, "userId", userId, "latitude", latitude, "longitude", longitude);
    }

    static String buildUploadInfoJson(long uploadNumber, long persistedTime, long uploadTime, String appKey, String channel,
                                      String appVersion, Context context) {
        return app("upload", context, appKey, channel, appVersion, "uploadNumber", uploadNumber, "persistedTime", persistedTime,
                "uploadTime", uploadTime);
    }

    static String buildClientInfoJson(Context context, String appKey, String channel, String appVersion) {
        return app("client", context, appKey, channel, appVersion);
    }

    /**
     * occurTime is the current clock in whole seconds, taken when the line is built.
     */
    static String buildAppActivateJson(Context context, String appKey, String channel, String appVersion, String sessionUuid) {
        return app("activate", context, appKey, channel, appVersion, "sessionUuid", sessionUuid, "occurTime", System.currentTimeMillis() / 1000);
    }

    /** A line about the app and the device it runs on, with the given fields. */
    private static String app(String dataType, Context context, String appKey, String channel, String appVersion, Object... fields) {
        // There are 11 name/value pairs (22 entries), in the order they appear on the line.
        Object[] all = {"appKey", appKey, "appChannel", channel, "appVersion", appVersion, "sdkType", DeviceInfo.getPlatform(),
                "sdkVersion", DeviceInfo.getVersion(), "deviceUdid", DeviceInfo.getDeviceUdid(context), "deviceModel", DeviceInfo.getModel(),
                "deviceOs", DeviceInfo.getOsName(), "deviceOsVersion", DeviceInfo.getOsVersion(),
                "devicePlatform", DeviceInfo.getDeviceType(context), "deviceNetwork", DeviceInfo.getNetworkType(context)};
        // The array grows by fields.length and the extra fields are copied to its tail, so 22
        // entries plus 4 give 26 and the pairs stay aligned.
        all = Arrays.copyOf(all, all.length + fields.length);
        System.arraycopy(fields, 0, all, all.length - fields.length, fields.length);
        return line(dataType, all);
    }

    /** {"dataType": dataType, name: value, ...} and a line feed. */
    private static String line(String dataType, Object... namesAndValues) {
        JSONObject json = new JSONObject();
        try {
            json.put("dataType", dataType);
            // The test i + 1 < length drops a trailing name that has no value. Each name must be a
            // String or the cast throws. A null value leaves that key out, because JSONObject.put
            // removes a mapping for null.
            for (int i = 0; i + 1 < namesAndValues.length; i += 2) {
                json.put((String) namesAndValues[i], namesAndValues[i + 1]);
            }
        } catch (JSONException e) {
            // Any JSONException, such as a NaN latitude, turns the whole record into "" with no
            // line feed, so nothing partial is written.
            return "";
        }
        return json + "\n";
    }

    static String mapToJson(Map<String, String> map) {
        return new JSONObject(map).toString();
    }

    /** Copies the entries of from into to; an entry already in to stays unless overwrite. */
    public static void copyStringMap(Map<String, String> from, Map<String, String> to, boolean overwrite) {
        // A null source adds nothing; the target must not be null.
        if (from != null) {
            for (Map.Entry<String, String> e : from.entrySet()) {
                if (overwrite || !to.containsKey(e.getKey())) {
                    to.put(e.getKey(), e.getValue());
                }
            }
        }
    }

    /**
     * Unlike copyStringMap, a null source throws NullPointerException here.
     */
    static void copyObjectMap(Map<String, String> from, Map<String, Object> to, boolean overwrite) {
        for (Map.Entry<String, String> e : from.entrySet()) {
            if (overwrite || !to.containsKey(e.getKey())) {
                to.put(e.getKey(), e.getValue());
            }
        }
    }

    /** Puts the entries of a JSON object into to; text that is no JSON object adds nothing. */
    static void fillStringMapFromJson(String json, Map<String, String> to) {
        try {
            JSONObject object = new JSONObject(json);
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                // getString turns non-string values into their text, so 5 is stored as "5".
                // Entries put before a parse error stay in the map.
                to.put(key, object.getString(key));
            }
        } catch (JSONException ignored) {
        }
    }

    /**
     * Invalid text throws to the caller. Values keep their JSON types, such as Integer or
     * JSONObject.
     */
    static void fillObjectMapFromJson(String json, Map<String, Object> to) throws JSONException {
        JSONObject object = new JSONObject(json);
        for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
            String key = keys.next();
            to.put(key, object.get(key));
        }
    }
}
