/*
 * Static helpers read device, OS, display, network and locale facts from Android system services
 * and Build fields, with no cached state between calls. getDeviceUdid is the one composite: it
 * joins the phone ID from getImei with the Android ID, the Wi-Fi MAC from getMacAddress and the
 * model, then hashes the result through sha1Hex. Permission checks gate the phone ID and MAC
 * reads, which fall back to an empty string or null without them.
 */
package com.netease.analytics;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.netease.logging.Logger;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

public class DeviceInfo {

    public static String getVersion() { return "2.1.6"; }

    public static String getPlatform() { return "nativeAndroid"; }

    /**
     * Builds an identifier by concatenating phone ID, Android ID, MAC and model and returning the
     * SHA-1 hex of that text. A missing Android ID or MAC adds nothing, so the hash changes if a
     * permission is later granted.
     */
    public static String getDeviceUdid(Context context) {
        String telephonyId = getImei(context);
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String pseudoId = "";
        // An Android ID equal to this one literal, compared in lower case, is left out of the key.
        if (androidId != null && !androidId.toLowerCase().equals("9774d56d682e549c")) {
            pseudoId += androidId;
        }

        // A null MAC adds an empty string rather than the text "null".
        pseudoId += (getMacAddress(context) != null ? getMacAddress(context) : "");

        pseudoId += getModel();
        return sha1Hex(telephonyId + pseudoId);
    }

    /**
     * Returns TelephonyManager.getDeviceId only when READ_PHONE_STATE is granted to this package;
     * otherwise returns the empty string.
     */
    public static String getImei(Context context) {
        String deviceId = "";
        if (context.getPackageManager().checkPermission(Manifest.permission.READ_PHONE_STATE, context.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            deviceId = tm.getDeviceId();
            return deviceId;
        }

        return deviceId;
    }

    public static String getPlaceholderId() {
        return null;
    }

    /**
     * Classifies by physical diagonal in inches: pixels divided by dpi on each axis, then
     * Pythagoras. Example: 1080x1920 at 420 dpi gives about 2.57 and 4.57 inches, a diagonal near
     * 5.2, so "Phone"; only diagonals above 9 count as "Tablet".
     */
    public static String getDeviceType(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        double x = Math.pow(metrics.widthPixels / metrics.xdpi, 2);
        double y = Math.pow(metrics.heightPixels / metrics.ydpi, 2);
        double diagonal = Math.sqrt(x + y);
        if (diagonal > 9) {
            return "Tablet";
        } else {
            return "Phone";
        }
    }

    public static String getOsName() {
        return "Android";
    }

    public static String getOsVersion() {
        // For example "Android 13" when Build.VERSION.RELEASE is "13".
        return String.format("%s %s", getOsName(), Build.VERSION.RELEASE);
    }

    public static String getModel() {
        return Build.MODEL;
    }

    /**
     * Needs ACCESS_WIFI_STATE. Returns null without it, when getConnectionInfo throws, or when no
     * WifiInfo comes back; the first two cases are logged.
     */
    public static String getMacAddress(Context context) {
        if (context.getPackageManager().checkPermission(Manifest.permission.ACCESS_WIFI_STATE, context.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
            WifiManager wifiMan = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = null;

            try {
                wifiInfo = wifiMan.getConnectionInfo();
            } catch (Exception e) {
                Logger.debug(DeviceInfo.class.getSimpleName(), "Failed to getConnectionInfo");
            }

            if (wifiInfo != null) {
                return wifiInfo.getMacAddress();
            }
        } else {
            Logger.debug(DeviceInfo.class.getSimpleName(), "Failed to get mac address due to Application does not have permission ACCESS_WIFI_STATE.");
        }

        return null;
    }

    /**
     * Width and height in pixels of the default display, for example "1080x1920".
     */
    public static String getScreenResolution(Context context) {
        Display display = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        return metrics.widthPixels + "x" + metrics.heightPixels;
    }

    public static String getOperatorName(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager.getNetworkOperatorName();
    }

    /**
     * Wi-Fi wins: a connected or connecting Wi-Fi network returns "wifi" before the cellular type
     * is checked. Otherwise the cellular type maps to 2G, 3G or 4G, and any unlisted type or a
     * missing service gives "unreachable".
     */
    public static String getNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo;

        if (manager != null) {
            networkInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
                return "wifi";
            }
        }

        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if(telephonyManager != null) {
            switch(telephonyManager.getNetworkType()) {
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    return "2G";
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                    return "3G";
                case TelephonyManager.NETWORK_TYPE_LTE:
                    return "4G";
            }
        }
        return "unreachable";
    }

    public static String getLanguage() {
        // The language name as shown in the default locale, such as "English", not a code.
        return Locale.getDefault().getDisplayLanguage();
    }

    public static String getCountry() {
        return Locale.getDefault().getDisplayCountry();
    }

    /**
     * SHA-1 of the UTF-8 bytes as lowercase hex. Signum 1 makes BigInteger read the digest as
     * positive, and its toString drops leading zeros, so the result can be shorter than 40
     * characters. Checked exceptions are rethrown unchecked.
     */
    static String sha1Hex(String input) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA").digest(input.getBytes("UTF-8"));
            return (new BigInteger(1, digest)).toString(16);
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Unlike getMacAddress, no permission check or exception handling surrounds this call; the
     * SSID and BSSID getters fall back to an empty string only when it returns null.
     */
    static WifiInfo getWifiInfo(Context context) {
        WifiManager wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        return wifiMgr.getConnectionInfo();
    }

    public static String getWifiSsid(Context context) {
        WifiInfo wifiInfo = DeviceInfo.getWifiInfo(context);
        return wifiInfo != null ? wifiInfo.getSSID() : "";
    }

    public static String getWifiBssid(Context context) {
        WifiInfo wifiInfo = DeviceInfo.getWifiInfo(context);
        return wifiInfo != null ? wifiInfo.getBSSID() : "";
    }

}
