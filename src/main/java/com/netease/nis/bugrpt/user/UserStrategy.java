/*
 * Holds per-app reporting settings: identity strings, monitoring flags, user callbacks, validated
 * custom key/value params and a capped list of timestamped breadcrumb lines, oldest first. Setters
 * ignore null and cut strings to the Constant limits, while getAppVersion and getAppID fill empty
 * values from FileHasher. Only appendTrackLog and getTrackLog synchronize on the instance; the
 * other members do no locking.
 */
package com.netease.nis.bugrpt.user;

import android.content.Context;

import com.netease.nis.bugrpt.collect.CrashDataUtil;
import com.netease.nis.bugrpt.collect.CrashLogChecker;
import com.netease.nis.bugrpt.collect.FileHasher;
import com.netease.nis.bugrpt.collect.LruMap;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.Map;

import org.json.JSONObject;

public class UserStrategy {
    private String channel;
    private String userId;                      // user id
    private String userTag;                     // user tag
    private String scene;                       // scene
    private String appId;                       // APPID
    private String versionSuffix = "";              // version suffix
    private IExceptionCallback userUncaughtCallback = null;
    private INdkCrashCallback ndkCrashCallback = null;
    private boolean anrMonitored = true;                    // monitor anr
    private boolean ndkCrashMonitored = true;               // monitor ndk crash
    private boolean startupMonitored = true;
    /**
     * Filled only through addUserDefinedParam, which rejects bad keys and shortens values.
     */
    private Map<String, String> userDefinedParams;  // user defined params
    private LinkedList<String> trackLogs;                   // track items
    /**
     * Upper bound on trackLogs entries; setBreadcrumbCount can only lower it.
     */
    private int breadcrumbCount = 500;              // track items count

    /**
     * Strings start empty, and the null-ignoring setters keep them non-null for the getters and
     * for the equals checks in getAppID.
     */
    public UserStrategy(Context context) {
        this.channel = "";
        this.userId = "";
        this.userTag = "";
        this.scene = "";
        this.appId = "";
        this.userDefinedParams = new LruMap<String, String>();
        this.trackLogs = new LinkedList<String>();
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        if (channel != null) {
            this.channel = channel;
        }
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        if (userId != null) {
            this.userId = CrashDataUtil.truncate(userId, Constant.MAX_USER_ID_LENGTH);
        }
    }

    public String getScene() {
        return scene;
    }

    public void setScene(String scene) {
        if (scene != null) {
            this.scene = CrashDataUtil.truncate(scene, Constant.MAX_SCENE_LENGTH);
        }
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        if (appId != null) {
            this.appId = appId;
        }
    }

    public void setDelayTime(long delayTime) {
        // Takes seconds and stores milliseconds on the shared CrashLogChecker, for example 5
        // becomes 5000.
        CrashLogChecker.getInstance().delayMillis = delayTime * 1000;
    }

    public String getUserTag() {
        return userTag;
    }

    /**
     * Tags accumulate, separated by spaces. Starting from empty, vip gives vip, then beta gives
     * vip beta, and vip again changes nothing. The check is a substring test, so ip would also be
     * skipped. The joined result is cut to 48 characters.
     */
    public void setUserTag(String userTag) {
        if (userTag != null) {
            if (this.userTag == null || this.userTag.equals("")) {
                this.userTag = userTag;
            } else if (!this.userTag.contains(userTag)){
                this.userTag = this.userTag + " " + userTag;
            }
            this.userTag = CrashDataUtil.truncate(this.userTag,  Constant.MAX_USER_TAG_LENGTH);
        }
    }

    /**
     * Entries already end in a newline, so plain concatenation yields one line per breadcrumb.
     */
    public String getTrackLog() {
        StringBuilder sb = new StringBuilder();
        synchronized (this) {
            for (String log : trackLogs) {
                sb.append(log);
            }
        }
        return sb.toString();
    }

    public void appendTrackLog(String log) {
        synchronized (this) {
            String[] strings = log.split("\n");
            for (String string : strings) {
                if (!CrashDataUtil.isEmpty(string) && string != null && trackLogs != null) {
                    StringBuilder sb = new StringBuilder();
                    String date = new SimpleDateFormat("MM-dd HH:mm:ss").format(new Date());
                    int pid = android.os.Process.myPid();
                    int tid = android.os.Process.myTid();
                    sb.append(date).append(" ").append(pid).append(" ").append(tid).append(" I bugrpt:").append(CrashDataUtil.truncate(string, Constant.MAX_LOG_LINE_LENGTH)).append("\n");
                    // At the cap, the oldest entry is dropped before the new one is added, so with
                    // 500 the 501st line pushes out the first.
                    if (!trackLogs.isEmpty() && trackLogs.size() >= breadcrumbCount) {
                        trackLogs.removeFirst();
                    }
                    trackLogs.add(sb.toString());
                }
            }
        }
    }

    private void addBreadcrumb(String log) {
        if (log != null && trackLogs != null) {
            StringBuilder sb = new StringBuilder();
            String date = new SimpleDateFormat("MM-dd HH:mm:ss").format(new Date());
            int pid = android.os.Process.myPid();
            int tid = android.os.Process.myTid();
            sb.append(date).append(" ").append(pid).append(" ").append(tid).append(" I bugrpt:").append(CrashDataUtil.truncate(log, Constant.MAX_LOG_LINE_LENGTH)).append("\n");
            if (trackLogs.size() >= breadcrumbCount) {
                trackLogs.removeFirst();
            }
            trackLogs.add(sb.toString());
        }
    }

    public boolean isAnrMonitored() {
        return anrMonitored;
    }

    public void setAnrMonitorStatus(boolean anrMonitored) {
        this.anrMonitored = anrMonitored;
    }

    public boolean isNdkCrashMonitored() {
        return ndkCrashMonitored;
    }

    public void setCollectNdkCrash(boolean ndkCrash) {
        this.ndkCrashMonitored = ndkCrash;
    }

    /**
     * Null key or value is ignored. Keys longer than 50 characters or with characters other than
     * letters, digits, underscore and hyphen are dropped silently, so user_id-2 is kept and user
     * id is dropped. Values are cut to 200 characters.
     */
    public void addUserDefinedParam(String key, String value) {

        if (null != userDefinedParams && null != key && null != value) {
            if ((key.length() > Constant.MAX_KEY_LENGTH) ||
                    (!key.matches("[a-zA-Z[0-9]_-]+"))) {
                return;
            }

            String tmpValue = CrashDataUtil.truncate(value,
                    Constant.MAX_VALUE_LENGTH);
            userDefinedParams.put(key, tmpValue);
        }
    }

    /**
     * Any exception while copying is swallowed, so the caller gets whatever entries were added
     * before the failure.
     */
    public JSONObject getUserDefineParam() {
        JSONObject userdefinedParams = new JSONObject();
        try {
            if (null != this.userDefinedParams) {
                for (Map.Entry<String, String> item : this.userDefinedParams.entrySet()) {
                    new StringBuilder("Key = ").append(item.getKey()).append(", Value = ").append(item.getValue());
                    userdefinedParams.put(item.getKey(), item.getValue());
                }
            }
        }catch (Exception ignored) {}

        return userdefinedParams;
    }

    public void setVersionSuffix(String suffix) {
        this.versionSuffix = suffix;
    }

    public String getVersionSuffix() {
        return this.versionSuffix;
    }

    /**
     * Null is ignored, so once a callback is set it cannot be cleared through this setter.
     */
    public void setUserUncaughtExceptionCallback(IExceptionCallback callback) {
        if (null != callback) {
            this.userUncaughtCallback = callback;
        }
    }

    public void setNdkCrashCallback(INdkCrashCallback callback) {
        if (null != callback) {
            this.ndkCrashCallback = callback;
        }
    }

    /**
     * Does nothing when no callback was set.
     */
    public void dealUserUncaughtExceptionCallback(Thread t, Throwable e) {
        if (userUncaughtCallback != null) {
            userUncaughtCallback.uncaughtException(t, e);
        }
    }


    public void dealNdkCrashCallback(String crashLog) {
        if (ndkCrashCallback != null) {
            ndkCrashCallback.uncaughtException(crashLog);
        }
    }

    /**
     * Joins FileHasher's version name with an underscore and the suffix, for example 1.2.0 and
     * beta give 1.2.0_beta; if any step throws, the stack trace is printed and an empty string is
     * returned.
     */
    public String getAppVersion(Context context) {
        String version = "";
        try {
            StringBuilder versionBuilder = new StringBuilder();
            versionBuilder.append(new FileHasher().getVersionName(context));
            String verSuffix = getVersionSuffix();
            if (!verSuffix.equals(""))
                versionBuilder.append("_").append(verSuffix);
            version = versionBuilder.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * An explicitly set appId wins; only an empty one triggers the FileHasher lookup.
     */
    public String getAppID(Context context) {
        String app = getAppId();
        if (app.equals(""))
            app = new FileHasher().getAppId(context);
        return app;
    }

    /**
     * Only lowers the cap: negative values and values at or above the current cap are ignored.
     * From 500, 200 is accepted, and a later 300 is then rejected because 300 >= 200.
     */
    public void setBreadcrumbCount(int breadcrumbCount) {
        if (breadcrumbCount < 0 || breadcrumbCount >= this.breadcrumbCount)
        {
            return;
        }
        this.breadcrumbCount = breadcrumbCount;
    }

    public void setStartupMonitor(boolean startupMonitored) {
        this.startupMonitored = startupMonitored;
    }

    public boolean isStartupInfoMonitored() {
        new StringBuilder("monitor startup info:").append(startupMonitored);
        return startupMonitored;
    }
}
