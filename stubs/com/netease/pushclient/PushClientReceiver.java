/* Stand-in for the push service's client (com.netease.pushclient), which can't be had here: the
 * receiver of the push service's message broadcast (action ACTION_NOTIFY_MESSAGE, extra
 * EXTRA_MESSAGE = NotifyMessage JSON); parses it and calls onReceiveNotifyMessage. */
package com.netease.pushclient;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.netease.push.utils.NotifyMessage;

import java.util.List;

public class PushClientReceiver extends BroadcastReceiver {
    public static final String ACTION_NOTIFY_MESSAGE = "com.netease.pushclient.ACTION_NOTIFY_MESSAGE";
    public static final String EXTRA_MESSAGE = "message";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !ACTION_NOTIFY_MESSAGE.equals(intent.getAction())) {
            return;
        }
        NotifyMessage message = NotifyMessage.fromJson(intent.getStringExtra(EXTRA_MESSAGE));
        if (message != null) {
            onReceiveNotifyMessage(context, message);
        }
    }

    public void onReceiveNotifyMessage(Context context, NotifyMessage notifyMessage) {
    }

    /** True unless a process of this app is in the foreground. */
    public boolean isBackground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (context.getPackageName().equals(info.processName)) {
                    return info.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
            }
        }
        return true;
    }
}
