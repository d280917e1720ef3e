/*
 * Whether the app is in the foreground (its process has foreground importance), for the report's Focus field and
 * the delay of the startup info.
 */
package com.netease.nis.bugrpt.monitor;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import java.util.List;

public final class ActivityStatusMonitor {

    private static Context appContext;

    public ActivityStatusMonitor(Context context) {
        init(context);
    }

    /** Keeps the application context the checks ask. */
    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public boolean isForeground() {
        ActivityManager am = (ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.pid == Process.myPid()) {
                    return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
            }
        }
        return false;
    }

    public boolean isActive() {
        return isForeground();
    }
}
