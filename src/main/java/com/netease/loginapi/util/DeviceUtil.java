/*
 * Reads device, network and app facts from Android system services, mostly as strings.
 * getUniqueDeviceId builds an identifier from ANDROID_ID, falling back to readDeviceId and then
 * getWifiMacAddress, hashes it together with the model through sha1Hex, and caches it in a static
 * field. Most getters check the needed permission first and turn failures into null, an empty
 * string or a label rather than throwing. Network type codes are mapped to 2G, 3G, 4G or WIFI
 * labels by getNetworkLabel.
 */
package com.netease.loginapi.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.netease.loginapi.NELog;

import java.io.File;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.security.MessageDigest;
import java.util.List;
import java.util.Locale;

public class DeviceUtil {
    private static final String LOG_TAG = "DeviceUtil";
    /**
     * Set only after a successful hash. Empty results are never cached, so later calls retry.
     */
    private static String cachedDeviceId = null;
    private static final long CACHE_TIMEOUT_MS = 300000;
    private static final int DEFAULT_LIMIT = 100;
    private static LocationManager locationManager;
    /**
     * -1 is a local marker for Wi-Fi. The values 0 to 16 match the TelephonyManager.NETWORK_TYPE_*
     * codes that TelephonyManager.getNetworkType returns and that getNetworkType passes to
     * getNetworkLabel.
     */
    public static final int TYPE_WIFI = -1;
    public static final int TYPE_UNKNOWN = 0;
    public static final int TYPE_GPRS = 1;
    public static final int TYPE_EDGE = 2;
    public static final int TYPE_UMTS = 3;
    public static final int TYPE_CDMA = 4;
    public static final int TYPE_EVDO_0 = 5;
    public static final int TYPE_EVDO_A = 6;
    public static final int TYPE_1XRTT = 7;
    public static final int TYPE_HSDPA = 8;
    public static final int TYPE_HSUPA = 9;
    public static final int TYPE_HSPA = 10;
    public static final int TYPE_IDEN = 11;
    public static final int TYPE_EVDO_B = 12;
    public static final int TYPE_LTE = 13;
    public static final int TYPE_EHRPD = 14;
    public static final int TYPE_HSPAP = 15;
    public static final int TYPE_GSM = 16;

    public static final String UNKNOWN_LABEL = "UNKNOWN";
    public static final String LABEL_2G = "2G";
    public static final String LABEL_3G = "3G";
    public static final String LABEL_4G = "4G";
    public static final String LABEL_WIFI = "WIFI";
    /**
     * getUniqueDeviceId treats an ANDROID_ID matching this value, ignoring case, as missing.
     */
    public static final String INVALID_ANDROID_ID = "9774d56d682e549c";

    public static String getModel() {
        return Build.MODEL;
    }

    /**
     * 将获取到的网络类型转换为对应的字符串
     */
    private static String getNetworkLabel(int type) {
        String ret;
        // For example, 13 maps to "4G", -1 to "WIFI", and an unlisted code such as 18 to
        // "UNKNOWN_18".
        switch (type) {
            case TYPE_UNKNOWN:
                ret = UNKNOWN_LABEL;
                break;
            case TYPE_GPRS:
            case TYPE_EDGE:
            case TYPE_CDMA:
            case TYPE_1XRTT:
            case TYPE_IDEN:
            case TYPE_GSM:
                ret = LABEL_2G;
                break;
            case TYPE_UMTS:
            case TYPE_EVDO_0:
            case TYPE_EVDO_A:
            case TYPE_HSDPA:
            case TYPE_HSUPA:
            case TYPE_HSPA:
            case TYPE_EVDO_B:
            case TYPE_EHRPD:
            case TYPE_HSPAP:
                ret = LABEL_3G;
                break;
            case TYPE_LTE:
                ret = LABEL_4G;
                break;
            case TYPE_WIFI:
                ret = LABEL_WIFI;
                break;
            default:
                ret = UNKNOWN_LABEL + "_" + type;
                break;
        }
        return ret;
    }

    /**
     * 获取设备的唯一ID,Sha1加密
     */
    public static String getUniqueDeviceId(Context context) {
        //若还没有创建deviceId,则执行该方法，创建deviceId
        if (context != null && cachedDeviceId == null) {
            String deviceId;
            //首先获取ANDROID_ID
            deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            //若为空或与系统硬编码的ANDROID_ID(9774d56d682e549c)一样,则重新获取设备ID
            if (TextUtils.isEmpty(deviceId) || INVALID_ANDROID_ID.equalsIgnoreCase(deviceId)) {
                deviceId = getFallbackDeviceId(context);
            }
            // If both fallbacks also fail, "" is returned without caching, so the next call starts
            // over.
            if (TextUtils.isEmpty(deviceId)) {
                return "";
            }
            //使用Sha1进行加密
            deviceId = sha1Hex(deviceId + getModel());
            // The model is appended before hashing, so the same ID on two models gives different
            // hashes. A hashing failure returns "" and leaves the cache empty.
            if (deviceId == null) return "";
            cachedDeviceId = deviceId;
        }
        // When the context is null and nothing has been cached yet, this returns null.
        return cachedDeviceId;
    }

    /**
     * 获取设备的IMEI，或者WiFi的MAC地址
     */
    private static String getFallbackDeviceId(Context context) {
        String deviceId = readDeviceId(context);
        // The assignment inside the condition means the MAC is read only when the IMEI is empty.
        // When both are empty, the result is "".
        if (TextUtils.isEmpty(deviceId) && (TextUtils.isEmpty(deviceId = getWifiMacAddress(context)))) {
            return "";
        }
        return deviceId;
    }

    /**
     * 判断是不是Pad
     */
    private static String getDeviceType(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // PHONE_TYPE_NONE means no telephony radio, which is reported as "PAD". Any failure,
            // such as a missing service, gives null.
            return (tm.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE) ? "PAD" : "Mobile";
        } catch (Exception e) {
            NELog.d(LOG_TAG, "getType fail: " + NELog.stackWriter(e));
            return null;
        }
    }

    /**
     * 计算字符串的Sha1摘要,以十六进制字符串返回
     */
    public static String sha1Hex(String key) {
        String sha1;
        try {
            MessageDigest sha = MessageDigest.getInstance("SHA");
            byte[] digest = sha.digest(key.getBytes("UTF-8"));
            // A signum of 1 reads the digest as a non-negative number before hex conversion. Any
            // exception, including a null key, makes the result null.
            sha1 = new BigInteger(1, digest).toString(16);
        } catch (Exception e) {
            sha1 = null;
        }
        return sha1;
    }

    public static boolean hasPermission(Context context, String permission) {
        PackageManager pm = context.getPackageManager();
        String packageName = context.getPackageName();
        int result = pm.checkPermission(permission, packageName);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * A null or empty permission list counts as granted. The check stops at the first permission
     * that is denied.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        String packageName = context.getPackageName();
        PackageManager pm = context.getPackageManager();
        if (permissions != null) {
            for (String permission : permissions) {
                int result = pm.checkPermission(permission, packageName);
                if (result != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    public static String getModelNoSpaces() {
        return Build.MODEL.replace(" ", "");
    }

    public static String readDeviceId(Context context) {
        // Without READ_PHONE_STATE, a null context or a telephony manager, this returns "".
        if (context != null && context.getPackageManager().checkPermission("android.permission.READ_PHONE_STATE", context.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return manager != null ? manager.getDeviceId() : "";
        }
        return "";
    }

    public static Location getLastKnownLocation(Context context) {
        try {
            // Either the fine or the coarse location permission is enough to continue.
            if (!DeviceUtil.hasPermissions(context, Manifest.permission.ACCESS_FINE_LOCATION) && !DeviceUtil.hasPermissions(context, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                return null;
            }
            LocationManager mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            List<String> providers = mLocationManager.getProviders(true);
            String bestProvider;
            // Only enabled providers are listed. GPS is preferred over network, and when neither
            // is enabled the result is null. Any exception also yields null.
            if (providers.contains(LocationManager.GPS_PROVIDER)) {
                bestProvider = LocationManager.GPS_PROVIDER;
            } else {
                if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
                    bestProvider = LocationManager.NETWORK_PROVIDER;
                } else {
                    return null;
                }
            }
            Location location = mLocationManager.getLastKnownLocation(bestProvider);
            return location != null ? location : null;
        } catch (Exception e) {
            return null;
        }
    }

    public static String getOsName() {
        return "android";
    }

    public static String getSdkVersion() {
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    public static String getWifiMacAddress(Context context) {
        // The MAC is read only below API 23, with a non-null context and ACCESS_WIFI_STATE
        // granted; otherwise the result is "". The Wi-Fi service is taken from the application
        // context.
        if (context != null && Build.VERSION.SDK_INT < Build.VERSION_CODES.M && context.getPackageManager().checkPermission("android.permission.ACCESS_WIFI_STATE", context.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifiManager.getConnectionInfo();
            return info != null ? info.getMacAddress() : "";
        }
        return "";
    }

    /**
     * Wraps readDeviceId so that an exception is logged and becomes null, whereas a denied
     * permission still gives "".
     */
    public static String safeGetDeviceId(Context context) {
        try {
            return readDeviceId(context);
        } catch (Exception e) {
            NELog.d(LOG_TAG, "getDeviceId fail: " + NELog.stackWriter(e));
            return null;
        }
    }

    public static String getImsi(Context context) {
        try {
            // The result is null when READ_PHONE_STATE is denied or the lookup throws.
            if (context.getPackageManager().checkPermission("android.permission.READ_PHONE_STATE", context.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                return tm.getSubscriberId();
            }
        } catch (Exception e) {
            NELog.d(LOG_TAG, "getIMSI fail: " + NELog.stackWriter(e));
        }
        return null;
    }

    public static String getAndroidId(Context context) {
        try {
            String ret = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            // Never returns null; a missing ID or a failure both give "".
            return ret == null ? "" : ret;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 获取当前连接上的路由器的MAC地址
     *
     * @param context Context
     * @return 本机连接的路由器mac地址
     */
    public static String getRouterMacAddress(Context context) {
        try {
            // Returns the BSSID of the connected access point. A missing permission or any failure
            // gives "".
            if (hasPermission(context, Manifest.permission.ACCESS_WIFI_STATE)) {
                WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                return wifiManager.getConnectionInfo().getBSSID();
            }
        } catch (Exception e) {
            NELog.d(LOG_TAG, "getRouterMacAddress fail: " + NELog.stackWriter(e));
        }
        return "";
    }
    //获取Ip地址
    public static String getIpAddress(Context context) {
        try {
            if (hasPermission(context, Manifest.permission.ACCESS_WIFI_STATE)) {
                WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                int ipAddress = wifiInfo.getIpAddress();
                String ip = String.format(Locale.getDefault(), "%d.%d.%d.%d",
                        (ipAddress & 0xff),
                        (ipAddress >> 8 & 0xff),
                        (ipAddress >> 16 & 0xff),
                        (ipAddress >> 24 & 0xff));
                // Only UnknownHostException is caught, so other runtime exceptions from the Wi-Fi
                // calls reach the caller. Without ACCESS_WIFI_STATE, the result is "".
                return InetAddress.getByName(ip).getHostAddress().toString();
            }
        } catch (UnknownHostException e) { }
        return "";
    }

    /**
     * 获取App版本
     *
     * @param context 上下文
     * @return App版本
     */
    public static String getAppVersion(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            NELog.e(LOG_TAG, NELog.stackWriter(e));
        }
        // Returns "?" when the app's own package info cannot be found.
        return "?";
    }

    public static boolean isEmulator(Context context) {
        // Delegates entirely to the native NELoginJni check.
        return NELoginJni.isEmulator(context);
    }

    /**
     * 获取屏幕尺寸
     *
     * @param context 上下文
     * @return 屏幕尺寸
     */
    public static String getScreenResolution(Context context) {
        if (context == null) {
            return null;
        }
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        manager.getDefaultDisplay().getMetrics(metrics);
        // Formatted as width*height, for example "1080*1920". The default display's current
        // metrics are used, so the order follows the screen's orientation.
        return metrics.widthPixels + "*" + metrics.heightPixels;
    }

    /**
     * 检查是否Root
     *
     * @param context 上下文
     * @return 是否Root
     */
    public static boolean isRooted(Context context) {
        try {
            // Looks for an "su" file in each of these directories and returns true at the first
            // one that exists.
            String[] pathes = {"/system/bin/", "/system/xbin/", "/system/sbin/", "/sbin/", "/vendor/bin/"};
            for (String path : pathes) {
                File checkFile = new File(path + "su");
                if (checkFile != null && checkFile.exists()) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            NELog.e(LOG_TAG, NELog.stackWriter(e));
        }
        return false;
    }

    public static String getSimOperatorName(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return tm.getSimOperatorName();
        } catch (Exception e) {
            return "";
        }
    }
    // 若是wifi连接则使用-1,否则获取网络类型,再转换为对应的字符串
    public static String getNetworkType(Context context) {
        String result = UNKNOWN_LABEL;
        try {
            // Wi-Fi takes precedence over the cellular type. Any exception, such as a missing
            // service, leaves the result as "UNKNOWN".
            int type = isWifiConnected(context) ?
                    TYPE_WIFI : ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkType();
            result = getNetworkLabel(type);
        } catch (Exception ignored) {
        }
        return result;
    }

    /**
     * 判断网络是否连接
     *
     * @param context 上下文
     */
    public static synchronized boolean isNetworkAvailable(Context context) {
        // Synchronized on the DeviceUtil class. A network counts as available only if there is an
        // active one that is both available and connected.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isAvailable() && info.isConnected();
    }

    //判断是否wifi连接
    private static boolean isWifiConnected(Context context) {
        try {
            if (DeviceUtil.hasPermissions(context, Manifest.permission.ACCESS_NETWORK_STATE)) {
                ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                // With no active network, getActiveNetworkInfo returns null and the resulting
                // exception is caught, giving false. Without ACCESS_NETWORK_STATE, the result is
                // also false.
                return connManager.getActiveNetworkInfo().getTypeName().equals("WIFI");
            }
        } catch (Exception e) {
        }
        return false;
    }
}
