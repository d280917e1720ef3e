/*
 * Answers connectivity and package questions through the application context or one passed in.
 * isConnected and the Wi-Fi checks read the active NetworkInfo, and treat a missing manager or no
 * active network as not connected. isWifi and getNetworkType are further names for
 * isWifiConnected, so getNetworkType returns a boolean that is true only on connected Wi-Fi.
 */
package com.netease.newapp.common.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.netease.newapp.common.MyApplication;

public class NetworkUtils {

    private static NetworkInfo getActiveNetworkInfo() {
        ConnectivityManager manager = (ConnectivityManager) MyApplication.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    public static boolean isConnected() {
        NetworkInfo info = getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isWifiConnected() {
        NetworkInfo info = getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isWifi() {
        return isWifiConnected();
    }

    public static boolean getNetworkType() {
        return isWifiConnected();
    }

    public static boolean isAppInstalled(String packageName) {
        try {
            // The lookup with flags 0 only tests that the package exists. NameNotFoundException
            // means it is not installed.
            MyApplication.getContext().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Returns an empty string, not null, when the package lookup fails.
            return "";
        }
    }

    public static String getAppVersionName(Context context) {
        return getVersionName(context);
    }

    public static CharSequence getChannelName(Context context) {
        // Returns the app's label as loaded from its ApplicationInfo.
        return context.getApplicationInfo().loadLabel(context.getPackageManager());
    }
}
