/*
 * Starts an activity from an intent action string, adding an optional Serializable payload under
 * the key "extra"; if nothing handles the action, the error is only logged.
 */
package com.netease.newapp.sink.navigation;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import java.io.Serializable;

public class ActivityLauncher {
    public static void startActivity(Context context, String uri, Serializable data) {
        try {
            Intent intent = new Intent(uri);
            if (data != null) {
                intent.putExtra("extra", data);
            }
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

}
