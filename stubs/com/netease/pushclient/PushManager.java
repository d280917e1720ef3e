/* Stand-in for the push service's client (com.netease.pushclient), which can't be had here: init
 * succeeds, the device id is made once and kept, only the members this project calls. */
package com.netease.pushclient;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushManager {

    public interface PushManagerCallback {
        void onInitSuccess();

        void onInitFailed(String errMsg);
    }

    private static Context context;

    public static void init(Context ctx, PushManagerCallback callback) {
        context = ctx.getApplicationContext();
        callback.onInitSuccess();
    }

    public static void startService() {
    }

    public static String getDevId() {
        if (context == null) {
            return null;
        }
        SharedPreferences prefs = context.getSharedPreferences("push_client", Context.MODE_PRIVATE);
        String id = prefs.getString("devId", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("devId", id).apply();
        }
        return id;
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
