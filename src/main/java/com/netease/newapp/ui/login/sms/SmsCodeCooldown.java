/*
 * Stores the time of the last successful SMS send in private SharedPreferences, so a one-minute
 * resend cooldown survives the fragment being recreated. Writes use commit, which is synchronous.
 */
package com.netease.newapp.ui.login.sms;

import android.content.Context;
import android.content.SharedPreferences;

import com.netease.newapp.common.MyApplication;

public class SmsCodeCooldown {

    private static SharedPreferences prefs = MyApplication.getContext().getSharedPreferences("sms_code", Context.MODE_PRIVATE);

    public static void recordSuccessTime() {
        prefs.edit().putLong("sms_code_success_time", System.currentTimeMillis()).commit();
    }

    // Seconds passed since the last successful send (at least 1), or 0 once a minute has gone by.
    public static int remainingSeconds() {
        long lastSuccessTime = prefs.getLong("sms_code_success_time", 0L);
        long millsInOneMin = 60 * 1000L;
        long interval = System.currentTimeMillis() - lastSuccessTime;
        if (interval >= millsInOneMin) {
            return 0;
        } else {
            // Example: a send 25.4 s ago gives 25, and one 0.3 s ago gives 1, so a nonzero result
            // always means the cooldown is still running. A never-recorded time of 0 makes the
            // interval exceed a minute.
            return Math.max(1, (int) (interval / 1000L));
        }
    }

    public static void clearSuccessTime() {
        prefs.edit().remove("sms_code_success_time").commit();
    }
}
