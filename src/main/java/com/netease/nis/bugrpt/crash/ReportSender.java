/*
 * Sends one CrashKind to the server on its own thread. run takes a lock shared by every instance,
 * so reports go out one at a time. It then classifies the network and asks CrashLimiter whether
 * traffic or crash limits block the report. If not, it builds a form body through buildPostBody,
 * buildReportData and the JSON helpers, and posts it with UploadHelper. On success it raises a
 * per-kind counter and, on mobile data, a traffic total in the "CrashTimes" preferences. context
 * and userStrategy must be set before start() because the build path dereferences both.
 */
package com.netease.nis.bugrpt.crash;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.netease.nis.bugrpt.CrashHandler;
import com.netease.nis.bugrpt.monitor.ActivityStatusMonitor;
import com.netease.nis.bugrpt.collect.CrashDataUtil;
import com.netease.nis.bugrpt.collect.CrashLimiter;
import com.netease.nis.bugrpt.collect.CrashLogChecker;
import com.netease.nis.bugrpt.collect.DeviceInfo;
import com.netease.nis.bugrpt.collect.FileHasher;
import com.netease.nis.bugrpt.collect.LogCollector;
import com.netease.nis.bugrpt.collect.UploadHelper;
import com.netease.nis.bugrpt.user.UserStrategy;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;
import org.json.JSONObject;

public final class ReportSender extends Thread implements Runnable {

    /**
     * Static, so one lock covers every sender; the read-increment-write steps on the preferences
     * run under it.
     */
    private static ReentrantLock runLock              = new ReentrantLock();

    /**
     * Size notes such as "head:812" gathered while building the body; they only leave this object
     * through flushBreadcrumbsOnOom.
     */
    private LinkedList<String>   breadcrumbs        = new LinkedList<String>();

    public UserStrategy          userStrategy         = null;

    public Context               context                = null;

    public JSONObject            extraParams          = new JSONObject();

    public String                serverUrl            = "";

    private CrashKind crashInfo = null;

    /**
     * Stays true until an upload succeeds or tryUpload decides otherwise.
     */
    private boolean              pending          = true;

    /**
     * Empty until run builds it; tryUpload does nothing while it is empty.
     */
    private String               body             = "";

    public boolean               enabled                 = true;

    /**
     * False when CrashHandler waits for the send (a crash), true when its executor runs it.
     */
    public boolean               isAsync                 = false;

    /**
     * pending becomes false when CrashLogChecker reports the body as a duplicate for serverUrl,
     * and true otherwise.
     */
    public final synchronized void tryUpload() {
        if(pending && !body.equals("")) {
            pending = !CrashLogChecker.getInstance().isDuplicate(body, serverUrl);
        }
    }

    private ReportSender setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    private ReportSender setContext(Context context) {
        this.context = context;
        return this;
    }

    private ReportSender setUserStrategy(UserStrategy strategy) {
        this.userStrategy = strategy;
        return this;
    }

    private ReportSender setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
        return this;
    }

    private ReportSender setExtraParams(JSONObject params) {
        this.extraParams = params;
        return this;
    }

    public ReportSender(CrashKind crashInfo) {
        this.crashInfo = crashInfo;
    }

    @Override
    public final void run() {
        ConnectivityManager connectivityManager;
        int netState = 0;   // 0: no network or other type, 1: Wifi, 3: MobileNetwork
        // The lock is taken before the try, so the finally block only unlocks a lock this thread
        // holds.
        runLock.lock();
        try {
            // A null context throws here; the outer catch takes it and the report is dropped
            // without counting.
            connectivityManager = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                NetworkInfo info = connectivityManager.getActiveNetworkInfo();
                if (info == null || !info.isAvailable()) {
                    netState = 0;
                } else {
                    // Any other network type leaves netState at 0, which skips the traffic check
                    // below.
                    if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                        netState = 1;
                    } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                        netState = 3;
                    }
                }
            } else {
                netState = 0;
            }

            CrashLimiter limiter = new CrashLimiter(this.context);
            // The traffic limit is only consulted on mobile data, while the crash limit applies to
            // every report.
            if (netState == 3 && limiter.checkTrafficLimit()) {
                return;
            }

            if (limiter.checkCrashLimit(crashInfo)) {
                return;
            }

            new StringBuilder().append(Thread.currentThread().getName()).append(" is runing");
            // Kept in a field so tryUpload and the traffic total work on the same text that was
            // sent.
            body = buildPostBody(this.crashInfo);
            boolean success = UploadHelper.sendReport(this.body, UploadHelper.UploadType.CRASH_LOG, this.enabled);
            if (!success) {
                tryUpload();
            } else {
                pending = false;
                CrashKind kind = this.crashInfo;
                // count sent reports per kind
                try {
                    // For example type "catchedexception" gives "catchedExcepitonTimes", "userlog"
                    // gives "userLogTimes", and anything else, including "", gives "crashTimes".
                    // Changing a key string starts a new count at 0.
                    String counterKey;
                    if (kind.isCatchedException()) {
                        counterKey = "catchedExcepitonTimes";
                    } else if (kind.isUserLog()) {
                        counterKey = "userLogTimes";
                    } else {
                        counterKey = "crashTimes";
                    }
                    SharedPreferences prefs = limiter.context.getSharedPreferences("CrashTimes", 0);
                    // A missing key reads as 0, so the first success stores 1; a stored 4 becomes
                    // 5.
                    int times = prefs.getInt(counterKey, 0) + 1;
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putInt(counterKey, times);
                    editor.commit();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (netState == 3) {
                    // track data sent over the mobile network
                    int length = body.length();
                    try {
                        SharedPreferences prefs = limiter.context.getSharedPreferences("CrashTimes", 0);
                        int traffic = length + prefs.getInt("mobileTraffic", 0);
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putInt("mobileTraffic", traffic);
                        editor.commit();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            new StringBuilder("Exception in thread:").append(e.toString());
            e.printStackTrace();
        } catch (NoClassDefFoundError e) {
            new StringBuilder("NoClassDefFoundError in thread:").append(e.toString());
            e.printStackTrace();
        } finally {
            runLock.unlock();
        }
    }

    /**
     * Any exception is swallowed and the object is returned with whatever fields were added before
     * it.
     */
    private static JSONObject buildCrashInfoJson(Context ctx, CrashKind crashKind) {
        JSONObject js = new JSONObject();
        try {
            js.put("ThreadInfo", crashKind.threadInfo != null ? crashKind.threadInfo
                    : LogCollector.getAllThreadStack());
            js.put("Syslog", LogCollector.getLogcat(ctx));
            js.put("AnrMessage", crashKind.anrMessage);
            js.put("AnrTrace", crashKind.anrTrace);
        } catch (Exception e) {
        }

        return js;
    }

    public static String getChannelName(Context context) {
        // Keys are tried in order and the first non-empty meta-data value wins; if all three are
        // empty the result is "".
        String[] channelKey = {"UMENG_CHANNEL", "TD_CHANNEL_ID", "CHANNEL"};
        String channelValue = "";
        for(int i = 0; i < channelKey.length; i++) {
            channelValue = FileHasher.getMetaData(context, channelKey[i]);
            if(!CrashDataUtil.isEmpty(channelValue)) {
                return channelValue;
            }
        }
        return "";
    }

    private JSONObject buildExtraInfo(Context context) {
        String channel = "";
        String userid = "";
        String userTag = "";
        String scene = "";
        String userlog = "";
        if (userStrategy != null) {
            channel = userStrategy.getChannel();
            userid = userStrategy.getUserId();
            userTag = userStrategy.getUserTag();
            scene = userStrategy.getScene();
            userlog = userStrategy.getTrackLog();
        }

        // Stays 1 when there is no monitor; otherwise Focus is 1 when the app is not in the
        // foreground and 0 when it is.
        int isBackgroundRunning = 1;
        ActivityStatusMonitor monitor = CrashHandler.getInstance().getActivityStatusMonitor();
        if (monitor != null) {
            isBackgroundRunning = !monitor.isForeground() ? 1 : 0;
            ActivityStatusMonitor.init(this.context);
        }

        // A channel from the user strategy takes priority, and the manifest meta-data is only a
        // fallback.
        if (CrashDataUtil.isEmpty(channel)) {
            channel = getChannelName(context);
        }
        
        JSONObject libInfo = new JSONObject();
        try {
            libInfo.put("Channel", channel);
            libInfo.put("UserId", userid);
            libInfo.put("UserTag", userTag);
            libInfo.put("Scene", scene);
            libInfo.put("UserLog", userlog);
            libInfo.put("Focus", isBackgroundRunning);
        } catch (Exception e) {
        }

        new StringBuilder("jsonboject:").append(libInfo.toString());
        return libInfo;
    }

    private JSONObject getUserDefineParams() {
        JSONObject obj = new JSONObject();
        if (userStrategy != null) {
            obj = userStrategy.getUserDefineParam();
        }
        return obj;
    }

    /**
     * Returns "" when any step throws, for example when userStrategy is null, and buildPostBody
     * treats "" as a failed build.
     */
    private String buildReportData(CrashKind crashInfo) {
        JSONObject jsonReport = new JSONObject();
        String jsonString = "";
        try {
            Context context = this.context;
            new FileHasher();
            String appName = FileHasher.getAppName(context);
            String appVersion = this.userStrategy.getAppVersion(context);
            String packageName = context.getPackageName();
            // Cut with a limit of 96 * 1024 = 98304 before it is stored, so the OOM check below
            // also sees the cut text.
            String rawInfo = CrashDataUtil.truncate(crashInfo.rawInfo,  96 * 1024);

            jsonReport.put("crashinfo", rawInfo);
            jsonReport.put("appname", appName);
            jsonReport.put("version", appVersion);
            jsonReport.put("packagename", packageName);
            jsonReport.put("tag", crashInfo.tag);
            jsonReport.put("exceptiontype", crashInfo.exceptionType);
            jsonReport.put("crashinfoExtends", buildCrashInfoJson(context, crashInfo));
            jsonReport.put("machineInfo", DeviceInfo.collectDeviceInfo(context, CrashHandler.getInstance().getStartTime()));

            // Runs while only the "head:" note exists, because "data:" is recorded after this
            // method returns.
            flushBreadcrumbsOnOom(rawInfo);
            jsonReport.put("extraInfo", buildExtraInfo(context));
            jsonReport.put("userParam", getUserDefineParams());

            JSONObject strInfo = collectStringParams();
            jsonReport.put("sdkversion", strInfo);

            jsonString = CrashDataUtil.convertString(jsonReport.toString());
        } catch (Exception e) { }
        return jsonString;
    }

    /**
     * Returns "" if building the head throws or the data is empty; otherwise "head" and "data" are
     * encoded as UTF-8 form parameters.
     */
    private String buildPostBody(CrashKind crashInfo) {
        String report = "";
        try {
            boolean  success = true;
            Map<String, String> paramMap = new HashMap<String, String>();

            String  paramHead = UploadHelper.buildUploadParams(this.userStrategy.getAppID(this.context), true);
            paramMap.put("head", paramHead);
            // Recorded before the data is built, so an OOM report can replay the head size.
            recordBreadcrumb("head:" + paramHead.length());

            String paramData = buildReportData(crashInfo);
            if(paramData.equals("")) {
                success = false;
            } else {
                paramMap.put("data", paramData);
                recordBreadcrumb("data:" + paramData.length());
            }

            if (success) {
                report = UploadHelper.encodeParams(paramMap, "UTF-8");
            }

        } catch (Exception e) { }
        return report;
    }

    /**
     * Copies only String values, each stored under its key as "key:value": {"name":"abc"} becomes
     * {"name":"name:abc"}, and numbers or objects are skipped.
     */
    private JSONObject collectStringParams() {
        JSONObject js = new JSONObject();
        Iterator<String> it = extraParams.keys();
        try {
            while(it.hasNext()) {
                String key = it.next();
                Object value = extraParams.get(key);
                if(value instanceof String) {
                    js.put(key, key + ":" + value);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return js;
    }

    private void recordBreadcrumb(String item) {
        try {
            if (breadcrumbs != null) {
                breadcrumbs.add(item);
            }
        } catch (Exception e) { }
    }

    private void flushBreadcrumbsOnOom(String crashInfo) {
        try {
            // Both substrings must appear; notes are then replayed in the order they were added.
            if (crashInfo.contains("java.lang.OutOfMemoryError") && crashInfo.contains("bugrpt")) {
                for (String item : breadcrumbs) {
                    CrashHandler.leaveBreadcrumb(item);
                }
            }
        } catch (Exception e) {

        }
    }
}
