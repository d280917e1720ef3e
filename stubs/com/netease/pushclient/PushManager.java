/* Stand-in for the push service's client (com.netease.pushclient), which can't be had here: init
 * succeeds, the device id is made once and kept; sendNotifyMessage plays the push service delivering
 * a message (the broadcast PushClientReceiver takes). */
package com.netease.pushclient;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.netease.push.utils.NotifyMessage;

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

    /** Broadcasts a message to this app's PushClientReceiver, as the push service does on arrival. */
    public static void sendNotifyMessage(Context ctx, NotifyMessage message) {
        Intent intent = new Intent(PushClientReceiver.ACTION_NOTIFY_MESSAGE);
        intent.setPackage(ctx.getPackageName());
        intent.putExtra(PushClientReceiver.EXTRA_MESSAGE, message.toJson());
        ctx.sendBroadcast(intent);
    }
}
