/*
 * Switches the app between day and night themes and saves the choice in AppSettings.
 */
package com.netease.newapp.common.util;

import android.app.UiModeManager;
import android.content.Context;
import android.os.Build;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;

import com.netease.newapp.common.storage.preference.AppSettings;

public class NightModeHelper {
    public static void applyNightMode(boolean isNightMode, AppCompatActivity appCompatActivity) {
        // Above API 22, the system UiModeManager mode is set along with AppCompat's default mode
        // and the activity's local mode, and this branch does not call recreate itself.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            UiModeManager uiModeManager = (UiModeManager) appCompatActivity.getSystemService(Context.UI_MODE_SERVICE);
            if (isNightMode) {
                uiModeManager.setNightMode(UiModeManager.MODE_NIGHT_YES);
            } else {
                uiModeManager.setNightMode(UiModeManager.MODE_NIGHT_NO);
            }
            AppSettings.setDayNightMode(isNightMode);
            // the system-wide mode does not reach the app on newer systems: switch AppCompat's too (it recreates)
            AppCompatDelegate.setDefaultNightMode(isNightMode ? AppCompatDelegate.MODE_NIGHT_YES : AppCompatDelegate.MODE_NIGHT_NO);
            // The local mode is copied from the default that was just set, so the two always
            // match.
            appCompatActivity.getDelegate().setLocalNightMode(AppCompatDelegate.getDefaultNightMode());
        }else {
            // On API 22 and lower, only the AppCompat modes change. The activity is then recreated
            // by hand after the setting is saved, so the new theme takes effect.
            if (isNightMode) {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                appCompatActivity.getDelegate().setLocalNightMode(AppCompatDelegate.MODE_NIGHT_YES);
            }else{
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                appCompatActivity.getDelegate().setLocalNightMode(AppCompatDelegate.MODE_NIGHT_NO);
            }
            AppSettings.setDayNightMode(isNightMode);
            appCompatActivity.recreate();
        }
    }
}
