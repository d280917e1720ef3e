/*
 * Gathers device facts for a crash report and builds them into one JSON object. collectDeviceInfo
 * is the entry point. It records times and identifiers, copies every readable Build field, and
 * asks NativeCrashHandler for any field that reads as null. It also adds storage and RAM sizes, a
 * CPU usage sample, a root check, and the screen resolution and orientation. The instance getters
 * for IMEI, Android id, MAC address, model and OS version cache their first non-empty result, and
 * getDeviceHash combines several of them into a SHA-1 hex id. Nearly every method catches its own
 * exceptions and returns "", "unknown" or a negative size instead of throwing.
 */
package com.netease.nis.bugrpt.collect;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.netease.nis.bugrpt.NativeCrashHandler;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Field;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.util.Enumeration;
import java.util.UUID;

/**
 * Instances hold per-object caches. The static helpers keep no state, so each call reads the
 * system again.
 */
public final class DeviceInfo {

    /**
     * MAC value treated as "no address": getMacAddress replaces it with "".
     */
    public static final String EMPTY_MAC_ADDRESS = "02:00:00:00:00:00";

    /**
     * Android id value treated as unusable. Compared case-insensitively, it makes
     * getAndroidIdOrOpenUdid fall back to the OpenUdid and makes getDeviceHash drop the id.
     */
    public static final String DEFAULT_ANDROID_ID = "9774d56d682e549c";

    /**
     * Cache for getImei. "" or null means not yet known, so the lookup is retried on the next
     * call.
     */
    private String deviceId = "";

    /**
     * The caches for getOsVersion, getAndroidId, getMacAddress, getModel and getDeviceHash follow
     * the same empty-means-retry rule as deviceId.
     */
    private String osVersion = "";

    private String androidId = "";

    private String macAddress = "";

    private String model = "";

    private String uniqueId = "";

    /**
     * Joins a String[] passed as Object with commas, e.g. {"arm64-v8a","armeabi-v7a"} gives
     * "arm64-v8a,armeabi-v7a". If the value is null or not a String[], the cast or loop throws,
     * the exception is swallowed and "" is returned.
     */
    private static String joinArray(Object objects) {
        int i = 0;
        StringBuffer buffer = new StringBuffer("");
        try {
            String[] strings = (String[]) objects;
            i = 0;
            for (String str : strings) {
                i++;
                buffer.append(str);
                // The counter equals the array length only after the last element, so commas go
                // only between elements.
                if (i != strings.length) {
                    buffer.append(',');
                }
            }
        } catch (Exception e) {
        }
        return buffer.toString();
    }

    /**
     * 在/system/bulid.prop文件中读取cpu_abi字段
     */
    private static String readCpuAbi() {
        String abiList = null;
        String cpuAbi = "";
        if (CrashDataUtil.fileExists("/system/build.prop")) {
            FileReader fileReader = null;
            BufferedReader bufferedReader = null;
            try {
                fileReader = new FileReader("/system/build.prop");
                bufferedReader = new BufferedReader(fileReader, 2048);
                // Stops at the first line whose key is either ro.product.cpu.abilist or
                // ro.product.cpu.abi, whichever comes first in the file. The list key is therefore
                // not preferred when the single key appears earlier.
                while (true) {
                    String readLine = bufferedReader.readLine();
                    if (readLine == null) {
                        break;
                    }
                    // The limit of 2 keeps any further '=' inside the value.
                    String[] split = readLine.split("=", 2);
                    if (split.length == 2) {
                        if (split[0].equals("ro.product.cpu.abilist")) {
                            abiList = split[1];
                            break;
                        } else if (split[0].equals("ro.product.cpu.abi")) {
                            abiList = split[1];
                            break;
                        }
                    }
                }
                if (abiList != null) {
                    // Only the first ABI of a comma list is kept, e.g. "arm64-v8a,armeabi-v7a"
                    // yields "arm64-v8a". "" is returned when the file is missing, the key is
                    // absent or reading fails.
                    cpuAbi = abiList.split(",")[0];
                }
            } catch (Exception ex) {
                ex.getMessage();
            } finally {
                // The two readers are closed separately, so a failing close on one does not skip
                // the other.
                if (bufferedReader != null) {
                    try {
                        bufferedReader.close();
                    } catch (Exception e) {
                    }
                }
                if (fileReader != null) {
                    try {
                        fileReader.close();
                    } catch (Exception e) {
                    }
                }
            }
        }
        return cpuAbi;
    }

    /**
     * 获取imei号
     */
    public final String getImei(Context context) {
        // TelephonyManager is queried only while the cache is empty. A null from getDeviceId
        // passes isValidId and is returned as null, so the next call tries again. Invalid ids and
        // failed lookups store "".
        if (this.deviceId == null || this.deviceId.equals("")) {
            try {
                this.deviceId = ((TelephonyManager) context.getSystemService("phone")).getDeviceId();
                if (!isValidId(this.deviceId)) {
                    this.deviceId = "";
                }
            } catch (Exception e) {
                this.deviceId = "";
            }
        }
        return this.deviceId;
    }

    /**
     * 空值视为有效；含有'*'或全为'0'的值无效
     */
    private static boolean isValidId(String str) {
        // "000000" and "35**12" are invalid and "351234" is valid. Null and "" count as valid, so
        // callers must handle them separately.
        if (!TextUtils.isEmpty(str)) {
            if (!str.contains("*")) {
                return !isAllZeros(str);
            }
            return false;
        }
        return true;
    }

    /**
     * Returns false for null or empty input, so "" is not treated as all zeros.
     */
    private static boolean isAllZeros(String str) {
        if (!TextUtils.isEmpty(str)) {
            int length = str.length();
            for (int i = 0; i < length; i++) {
                if (str.charAt(i) != '0') {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * 获取pad or phone信息
     */
    private static String getDeviceType(Context context) {
        // Screens classed as large or bigger give "Tablet"; all others give "phone".
        return isTablet(context) ? "Tablet" : "phone";
    }

    /**
     * 获取Service Manager获取到的Android Id
     */
    private static String readAndroidId(Context context) {
        // Unlike getAndroidId, this reads the value fresh each time and skips the instance cache.
        // collectDeviceInfo uses it for DEVICEID.
        try {
            return Settings.Secure.getString(context.getContentResolver(), "android_id");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 根据Service Manager获取到的Android Id和SharedPreferences中存储的OpenUDID
     * 来获取到最终的AndroidId
     */
    private String getAndroidIdOrOpenUdid(Context context) {
        // Uses the cached Android id, or the persisted OpenUdid when the id is null, empty or
        // equal to DEFAULT_ANDROID_ID. In that case the result stays stable for the install.
        String id = getAndroidId(context);
        if (id == null || id.equals("") || id.toLowerCase().equals(DEFAULT_ANDROID_ID)) {
            id = getOpenUdid(context);
        }
        return id;
    }

    public static String getNetworkType(Context context) {
        String str = "unknown";
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService("connectivity");
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            // No active connection gives "unknown".
            if (networkInfo == null) {
                return str;
            }
            if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                return "WIFI";
            } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                // Mobile connections are labelled by radio technology, and a code not in the
                // switch, such as 20, becomes "MOBILE(20)". Other connection types, a missing
                // TelephonyManager or any exception fall through to "unknown".
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService("phone");
                if (telephonyManager != null) {
                    int networkType = telephonyManager.getNetworkType();
                    switch (networkType) {
                        case TelephonyManager.NETWORK_TYPE_1xRTT:
                            return "1xRTT";
                        case TelephonyManager.NETWORK_TYPE_CDMA:
                            return "CDMA";
                        case TelephonyManager.NETWORK_TYPE_EDGE:
                            return "EDGE";
                        case TelephonyManager.NETWORK_TYPE_EHRPD:
                            return "eHRPD";
                        case TelephonyManager.NETWORK_TYPE_EVDO_0:
                            return "EVDO_0";
                        case TelephonyManager.NETWORK_TYPE_EVDO_A:
                            return "EVDO_A";
                        case TelephonyManager.NETWORK_TYPE_EVDO_B:
                            return "EVDO_B";
                        case TelephonyManager.NETWORK_TYPE_GPRS:
                            return "GPRS";
                        case TelephonyManager.NETWORK_TYPE_HSDPA:
                            return "HSDPA";
                        case TelephonyManager.NETWORK_TYPE_HSPA:
                            return "HSPA";
                        case TelephonyManager.NETWORK_TYPE_HSPAP:
                            return "HSPA+";
                        case TelephonyManager.NETWORK_TYPE_HSUPA:
                            return "HSUPA";
                        case TelephonyManager.NETWORK_TYPE_IDEN:
                            return "iDen";
                        case TelephonyManager.NETWORK_TYPE_LTE:
                            return "LTE";
                        case TelephonyManager.NETWORK_TYPE_UMTS:
                            return "UMTS";
                        default:
                            return "MOBILE(" + networkType + ")";
                    }
                }
            }
        } catch (Exception e) {
        }
        return str;
    }

    /**
     * 获取mac地址
     */
    public final String getMacAddress(Context context) {
        // From API 23 (M) the address is read from the network interface instead of WifiManager.
        // The result is lowercased before it is compared with EMPTY_MAC_ADDRESS, so the uppercase
        // hardware string still matches. Null, the empty address and errors all leave "", so the
        // lookup repeats next time.
        if (this.macAddress == null || this.macAddress.equals("")) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    this.macAddress = getHardwareMacAddress();
                } else {
                    this.macAddress = ((WifiManager) context.getSystemService("wifi")).getConnectionInfo().getMacAddress();
                }
                if (this.macAddress != null) {
                    this.macAddress = this.macAddress.toLowerCase();
                    if (TextUtils.equals(this.macAddress, EMPTY_MAC_ADDRESS)) {
                        this.macAddress = "";
                    }
                } else {
                    this.macAddress = "";
                }
            } catch (Exception e) {
                this.macAddress = "";
            }
        }
        return this.macAddress;
    }

    /**
     * 获取ip
     */
    private static InetAddress getLocalIpAddress() {
        // Returns the first non-loopback address whose text has no ':', which is an IPv4 address,
        // or null if there is none.
        InetAddress inetAddress = null;
        try {
            Enumeration networkInterfaces = NetworkInterface.getNetworkInterfaces();
            while (networkInterfaces.hasMoreElements()) {
                Enumeration inetAddresses = ((NetworkInterface) networkInterfaces.nextElement()).getInetAddresses();
                while (inetAddresses.hasMoreElements()) {
                    inetAddress = (InetAddress) inetAddresses.nextElement();
                    if (!inetAddress.isLoopbackAddress() && inetAddress.getHostAddress().indexOf(":") == -1) {
                        break;
                    }
                    // Resetting to null after each rejected address means the check after the
                    // inner loop sees only an address that passed the test.
                    inetAddress = null;
                }
                if (inetAddress != null) {
                    return inetAddress;
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return inetAddress;
    }

    /**
     * Finds the interface that owns the local IPv4 address and formats its hardware bytes as
     * uppercase, colon-separated two-digit hex. A null address or null hardware address throws
     * inside the try, and the method then returns null.
     */
    private static String getHardwareMacAddress() {
        String mac = null;
        StringBuffer stringBuffer;
        try {
            byte[] hardwareAddress = NetworkInterface.getByInetAddress(getLocalIpAddress()).getHardwareAddress();
            stringBuffer = new StringBuffer();
            int i = 0;
            while (i < hardwareAddress.length) {
                if (i != 0) {
                    stringBuffer.append(':');
                }
                // Masking with 255 maps a negative byte into 0..255, e.g. (byte)0xAB gives "ab".
                // Single digits get a leading zero, so 10 becomes "0a".
                String hex = Integer.toHexString(hardwareAddress[i] & 255);
                if (hex.length() == 1) {
                    hex = '0' + hex;
                }
                stringBuffer.append(hex);
                i++;
            }
            mac = stringBuffer.toString().toUpperCase();
        } catch (Exception e) {
        }
        return mac;
    }

    /**
     * 获取运营商的名字
     */
    public static String getOperator(Context context) {
        String operator = null;
        try {
            operator = "unknown";
            // The subscriber id is matched by its first five digits against a fixed table. An
            // empty id, an unmatched prefix or an exception leaves "unknown", so the result is
            // never null.
            String subscriberId = ((TelephonyManager) context.getSystemService("phone")).getSubscriberId();
            if (!TextUtils.isEmpty(subscriberId)) {
                if (subscriberId.startsWith("46000")) {
                    operator = "中国移动";
                } else if (subscriberId.startsWith("46002")) {
                    operator = "中国移动";
                } else if (subscriberId.startsWith("46001")) {
                    operator = "中国联通";
                } else if (subscriberId.startsWith("46003")) {
                    operator = "中国电信";
                } else {
                    operator = "unknown";
                }
            }
        } catch (Exception e) {
        }
        return operator;
    }

    /**
     * 获取设备的唯一hash
     */
    public final String getDeviceHash(Context context) {
        if (this.uniqueId == null || this.uniqueId.equals("")) {
            try {
                String imei = getImei(context);
                String androidId = getAndroidId(context);
                String macAddress = getMacAddress(context);
                String model = getModel();
                // Concatenates imei + androidId + mac + model, with null parts and
                // DEFAULT_ANDROID_ID replaced by "", and hashes the result. For example, an empty
                // IMEI and MAC with Android id "abc" and model "X1" hash "abcX1". The chain of
                // builders only concatenates. The result is cached, and if hashing fails, sha1Hex
                // stores the unhashed string instead.
                StringBuilder builder = new StringBuilder();
                if (imei == null) {
                    imei = "";
                }
                StringBuilder stringBuilder = new StringBuilder(builder.append(imei).toString());
                if (androidId == null || androidId.toLowerCase().equals(DEFAULT_ANDROID_ID)) {
                    androidId = "";
                }
                builder = new StringBuilder(stringBuilder.append(androidId).toString());
                if (macAddress == null) {
                    macAddress = "";
                }
                StringBuilder stringBuilder2 = new StringBuilder(builder.append(macAddress).toString());
                if (model == null) {
                    model = "";
                }
                this.uniqueId = sha1Hex(stringBuilder2.append(model).toString());
            } catch (Exception e) {
                this.uniqueId = "";
            }
        }
        return this.uniqueId;
    }

    /**
     * 获取sd卡大小及内存大小
     */
    private static JSONObject getStorageInfo(Context context) {
        // Each size is measured in bytes and converted to megabytes by formatSize. The sentinels
        // -1 (external storage not mounted) and -2 (no path or a failure) both appear as "0". An
        // exception stops the filling and keeps the keys already put.
        JSONObject object = new JSONObject();
        try {
            long sdCardTotalSize = getSdCardTotalSize();
            long sdCardAvailSize = getSdCardAvailSize();
            long innerTotalSize = getInnerTotalSize();
            long innerAvailSize = getInnerAvailSize();
            long totalRamSize = getTotalRamSize();
            long availRamSize = getAvailRamSize(context);
            object.put("SDCard_TotalSize", formatSize(sdCardTotalSize));
            object.put("SDCard_AvailSize", formatSize(sdCardAvailSize));
            object.put("InnerStorage_TotalSize", formatSize(innerTotalSize));
            object.put("InnerStorage_AvailSize", formatSize(innerAvailSize));
            object.put("RAM_TotalSize", formatSize(totalRamSize));
            object.put("RAM_AvailSize", formatSize(availRamSize));
        } catch (Exception e) {
        }
        return object;
    }

    /**
     * 读取cpu的信息，/proc/stat文件中读取，get(0):cpu总时间 get(1):cpu空闲时间
     */
    private static long[] readCpuTimes() {
        // Parses the aggregate first line of /proc/stat. Splitting on a single space leaves an
        // empty token at index 1 after the "cpu" label, so indices 2 to 8 are the first seven time
        // counters and index 5 is idle time. The total is the sum of those seven counters. A
        // failure before any assignment returns {0, 0}.
        BufferedReader bufferedReader = null;
        long[] cpuTimes = new long[]{0, 0};
        try {
            bufferedReader = new BufferedReader(new FileReader("/proc/stat"));
            String[] split = bufferedReader.readLine().split(" ");
            long partialTotal = ((Long.parseLong(split[2]) + Long.parseLong(split[3])) + Long.parseLong(split[4])) + Long.parseLong(split[5]);
            cpuTimes[0] = ((partialTotal + Long.parseLong(split[6])) + Long.parseLong(split[7])) + Long.parseLong(split[8]);
            cpuTimes[1] = Long.parseLong(split[5]);
        } catch (Exception e) {
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (Exception e) {
                }
            }
        }
        return cpuTimes;
    }

    /**
     * 获取cpu使用率
     */
    private static String getCpuUsage() {
        String str = "";
        try {
            // Takes two samples 500 ms apart and divides the interval's busy time by its total
            // time. Example: total grows by 200 and idle by 150, giving (200 - 150) / 200 * 100 =
            // "25.00%". The calling thread is blocked for the sleep. Negative results are clamped
            // to 0, float division by a zero interval does not throw, and "" is returned on an
            // exception.
            long[] startTimes = readCpuTimes();
            CrashDataUtil.sleepMillis(500L);
            long[] endTimes = readCpuTimes();
            float usage = ((float) ((endTimes[0] - startTimes[0]) - (endTimes[1] - startTimes[1]))) / ((float) (endTimes[0] - startTimes[0])) * 100.0f;
            str = new DecimalFormat("0.00").format(usage < 0.0f ? 0.0f : usage) + "%";
        } catch (Exception e) {
        }
        return str;
    }

    /**
     * 判断设备是否是root设备
     */
    private static boolean hasSuBinary() {
        // Root check used only when the native check gives no answer.
        return new File("/system/bin/su").exists() || new File("/system/xbin/su").exists();
    }

    /**
     * 外面的存储是否mounted
     */
    private static boolean isExternalStorageMounted() {
        try {
            // "mounted" is the state string for external storage that is mounted for reading and
            // writing. Any error counts as not mounted.
            return Environment.getExternalStorageState().equals("mounted");
        } catch (Exception e) {
            return false;
        }
    }

    private static String getExternalStoragePath() {
        // Reads the EXTERNAL_STORAGE environment variable. It is null when unset, which the size
        // methods report as -2.
        return System.getenv("EXTERNAL_STORAGE");
    }

    /**
     * 获取sd卡总大小
     */
    private static long getSdCardTotalSize() {
        // -1 means not mounted; -2 means no path or a failure while querying.
        if (!isExternalStorageMounted()) {
            return -1;
        }
        long size = -2;
        try {
            String externalStoragePath = getExternalStoragePath();
            if (externalStoragePath != null) {
                size = getTotalBytes(new StatFs(externalStoragePath));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    /**
     * Same sentinel rules as getSdCardTotalSize, but counts only the available blocks.
     */
    private static long getSdCardAvailSize() {
        if (!isExternalStorageMounted()) {
            return -1;
        }
        long size = -2;
        try {
            String externalStoragePath = getExternalStoragePath();
            if (externalStoragePath != null) {
                size = getAvailableBytes(new StatFs(externalStoragePath));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    /**
     * Measures the partition holding the data directory; -2 on failure.
     */
    private static long getInnerTotalSize() {
        long size = -2;
        try {
            return getTotalBytes(new StatFs(Environment.getDataDirectory().getPath()));
        } catch (Exception e) {
            return size;
        }
    }

    private static long getInnerAvailSize() {
        long size = -2;
        try {
            return getAvailableBytes(new StatFs(Environment.getDataDirectory().getPath()));
        } catch (Exception e) {
            return size;
        }
    }

    private static long getTotalRamSize() {
        FileReader fileReader = null;
        BufferedReader bufferedReader = null;
        try {
            fileReader = new FileReader("/proc/meminfo");
            bufferedReader = new BufferedReader(fileReader, 8192);
            // The first line of /proc/meminfo holds total memory in kB as its second
            // whitespace-separated token. "MemTotal: 2048000 kB" gives 2048000 * 1024 = 2097152000
            // bytes. Any failure gives -2.
            return Long.parseLong(bufferedReader.readLine().split("\\s+")[1]) * 1024L;
        } catch (Exception e) {
            return -2L;
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                }
            }
            if (fileReader != null) {
                try {
                    fileReader.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Available memory as reported by ActivityManager, in bytes; -2 if the service or the call
     * fails.
     */
    private static long getAvailRamSize(Context context) {
        long size = -2;
        try {
            ActivityManager activityManager = (ActivityManager) context.getSystemService("activity");
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(memoryInfo);
            return memoryInfo.availMem;
        } catch (Exception e) {
            return size;
        }
    }

    private static long getTotalBytes(StatFs statFs) {
        long size = -2;
        try {
            // API 18 and above (above JELLY_BEAN_MR1) use the long getters. Older levels use the
            // int getters, and multiplying by the long block count keeps the product in long
            // arithmetic. 4096-byte blocks times 1000000 gives 4096000000 bytes without int
            // overflow.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1) {
                long blockCount = statFs.getBlockCountLong();
                size = statFs.getBlockSizeLong() * blockCount;
            } else {
                long blockCount = statFs.getBlockCount();
                size = statFs.getBlockSize() * blockCount;
            }
        } catch (Exception e) {
        }
        return size;
    }

    private static long getAvailableBytes(StatFs statFs) {
        long size = -2;
        try {
            // Same version split as getTotalBytes, using available blocks; -2 if StatFs throws.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1) {
                long availableBlocks = statFs.getAvailableBlocksLong();
                size = statFs.getBlockSizeLong() * availableBlocks;
            } else {
                long availableBlocks = statFs.getAvailableBlocks();
                size = statFs.getBlockSize() * availableBlocks;
            }
        } catch (Exception e) {
        }
        return size;
    }

    /**
     * 格式化磁盘大小到MB为单位
     */
    private static String formatSize(long bytes) {
        String formatted = "0";
        if (bytes >= 0) {
            try {
                // Divides by 1048576 (1024 * 1024) and keeps two decimals, e.g. 1572864 bytes
                // gives "1.50". Negative sentinels skip this step and give "0".
                formatted = new DecimalFormat("#0.00").format(((double) bytes) / 1048576.0d);
            } catch (Exception e) {
            }
        }
        return formatted;
    }

    private static String sha1Hex(String str) {
        String hex;
        try {
            // "SHA" names SHA-1. BigInteger with signum 1 treats the digest as positive, and
            // toString(16) drops leading zeros, so the hex can be shorter than 40 characters. If
            // hashing fails, the input itself is returned.
            hex = new BigInteger(1, MessageDigest.getInstance("SHA").digest(str.getBytes("UTF-8"))).toString(16);
        } catch (Exception e) {
            hex = str;
        }
        return hex;
    }

    /**
     * 获取手机型号
     */
    public final String getModel() {
        // Caches Build.MODEL; a null or empty value is read again on the next call.
        if (this.model == null || this.model.equals("")) {
            try {
                this.model = Build.MODEL;
            } catch (Exception e) {
                this.model = "";
            }
        }
        return this.model;
    }

    private static String getFingerprint() {
        String str = "";
        try {
            return Build.FINGERPRINT;
        } catch (Exception e) {
            return str;
        }
    }

    /**
     * 获取操作系统的版本号
     */
    public final String getOsVersion() {
        // Caches Build.VERSION.RELEASE under the same retry rule as getModel.
        if (this.osVersion == null || this.osVersion.equals("")) {
            try {
                this.osVersion = Build.VERSION.RELEASE;
            } catch (Exception e) {
                this.osVersion = "";
            }
        }
        return this.osVersion;
    }

    private static String getSerial() {
        String str = "";
        try {
            return Build.SERIAL;
        } catch (Exception e) {
            return str;
        }
    }

    /**
     * 获取android id
     */
    public final String getAndroidId(Context context) {
        // Cached form of readAndroidId. A null result stays null and is retried on the next call.
        if (this.androidId == null || this.androidId.equals("")) {
            try {
                this.androidId = Settings.Secure.getString(context.getContentResolver(), "android_id");
            } catch (Exception e) {
                this.androidId = "";
            }
        }
        return this.androidId;
    }

    public static String getOpenUdid(Context context) {
        String openUdid = "";
        try {
            // Reads a random id kept in a private preferences file. On the first call a UUID is
            // generated and written with commit, so later calls and later app runs get the same
            // value until the app data is cleared. On an exception, the value read so far, or "",
            // is returned.
            SharedPreferences sharedPreferences = context.getSharedPreferences("OpenUdid", Context.MODE_PRIVATE);
            openUdid = sharedPreferences.getString("OpenUdid", "");
            if (!openUdid.equals("")) {
                return openUdid;
            }
            String newUdid = UUID.randomUUID().toString();
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("OpenUdid", newUdid);
            editor.commit();
            return newUdid;
        } catch (Exception e) {
        }
        return openUdid;
    }

    public static String getManufacturer() {
        String str = "";
        try {
            return Build.MANUFACTURER;
        } catch (Exception e) {
            return str;
        }
    }

    /**
     * 判断当前屏幕是pad还是phone
     */
    public static boolean isTablet(Context context) {
        try {
            // The size bits of screenLayout are compared against LARGE, so large and extra-large
            // screens count as tablets. Errors give false.
            if ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * 获取屏幕分辨率
     */
    private static String getResolution(Context context) {
        StringBuffer stringBuffer = new StringBuffer("");
        try {
            WindowManager windowManager = (WindowManager) context.getSystemService("window");
            DisplayMetrics displayMetrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(displayMetrics);
            int width = displayMetrics.widthPixels;
            int height = displayMetrics.heightPixels;
            // Formats the default display as "widthxheight", e.g. "1080x1920". Returns "" on
            // failure.
            stringBuffer.append(Integer.toString(width)).append("x").append(Integer.toString(height));
        } catch (Exception e) {
        }
        return stringBuffer.toString();
    }

    /**
     * Encodes orientation as 1 for landscape, 0 for portrait, and -1 for anything else or on
     * error.
     */
    private static int getOrientation(Context context) {
        try {
            Configuration configuration = context.getResources().getConfiguration();
            if (configuration != null) {
                if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    return 1;
                }
                if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                    return 0;
                }
            }
        } catch (Exception e) {
        }
        return -1;
    }

    /**
     * 收集Build类的一些内部属性
     */
    private static boolean collectBuildInfo(JSONObject object, Context context) {
        // Copies every declared field of Build into the object by name through reflection. It then
        // overwrites CPU_ABI with readCpuAbi's value, or Build.CPU_ABI when none is found, and
        // sets CPU_ABI2 to "". The returned flag is true once the native info has been requested
        // or when that request throws; collectDeviceInfo then adds "java":"fail". Any other
        // exception stops the copy silently.
        String jniDeviceInfo = null;
        boolean jniQueried = false;
        try {
            object.put("OSVERSION", Build.VERSION.RELEASE);
            Field[] fields = Build.class.getDeclaredFields();
            if (fields == null) {
                return false;
            }
            int length = fields.length;
            int i = 0;
            while (i < length) {
                Field field = fields[i];
                field.setAccessible(true);
                String name = field.getName();
                // String.valueOf never returns null, so a null field arrives as the text "null",
                // which the check below catches.
                String value = String.valueOf(field.get(null));
                if (name.equalsIgnoreCase("SUPPORTED_32_BIT_ABIS") || name.equalsIgnoreCase("SUPPORTED_64_BIT_ABIS") || name.equalsIgnoreCase("SUPPORTED_ABIS")) {
                    // ABI arrays are stored comma-joined instead of as an array's toString text.
                    value = joinArray(field.get(null));
                } else if (name.equalsIgnoreCase("MODEL") && value != null && value.length() > 32) {
                    // A model longer than 32 characters is cut to its first 31, so a 40-character
                    // model is stored as 31 characters.
                    value = value.substring(0, 31);
                }
                if (value == null || value.equalsIgnoreCase("null")) {
                    // The native device info is fetched at most once per call, on the first null
                    // field, and reused as JSON for later null fields. A field missing from it is
                    // left out.
                    if (!jniQueried) {
                        try {
                            jniDeviceInfo = NativeCrashHandler.collectJniDeviceInfo(context, null);
                            jniQueried = true;
                        } catch (Exception e) {
                            // If the native call throws, the method returns at once and the fields
                            // after this one are not copied.
                            return true;
                        }
                    }
                    if (jniDeviceInfo != null && jniDeviceInfo.length() > 0) {
                        JSONObject jniInfo = new JSONObject(jniDeviceInfo);
                        if (jniInfo.has(name)) {
                            object.put(name, jniInfo.getString(name));
                        }
                    }
                } else {
                    object.put(name, value);
                }
                i++;
            }
            String cpuAbi = readCpuAbi();
            object.put("CPU_ABI", cpuAbi == "" ? Build.CPU_ABI : cpuAbi);
            object.put("CPU_ABI2", "");
        } catch (Exception e) {
        }
        return jniQueried;
    }

    /**
     * Assembles the crash-time device report. startTime is stored as given, and CRASHTIME is the
     * clock at collection. The call takes at least 500 ms because of getCpuUsage. An exception
     * stops the filling and returns what was put so far.
     */
    public static JSONObject collectDeviceInfo(Context context, long startTime) {
        JSONObject info = new JSONObject();
        try {
            boolean isRooted;
            info.put("OS", "android");
            info.put("STARTTIME", startTime);
            info.put("CRASHTIME", System.currentTimeMillis());
            new FileHasher();
            info.put("FILEHASH", FileHasher.getFileHash(context));
            // Uses a fresh instance, so the IMEI cache does not carry over between reports.
            info.put("IMEI", new DeviceInfo().getImei(context));
            // DEVICEID is the raw Android id, not filtered against DEFAULT_ANDROID_ID.
            info.put("DEVICEID", readAndroidId(context));
            if (collectBuildInfo(info, context)) {
                info.put("java", "fail");
            }
            info.put("MemoryInfo", getStorageInfo(context));
            info.put("CpuUsage", getCpuUsage());
            // The native answer is preferred: exactly "True" means rooted, and any other non-empty
            // text means not rooted. Null or empty falls back to hasSuBinary.
            String isRoot = NativeCrashHandler.isRoot(context, null);
            if (isRoot == null || isRoot.equals("")) {
                isRooted = hasSuBinary();
            } else {
                isRooted = isRoot.compareTo("True") == 0;
            }
            info.put("IsRoot", isRooted);
            info.put("RESOLUTION", getResolution(context));
            info.put("DIRECTION", getOrientation(context));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info;
    }
}
