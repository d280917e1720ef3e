package com.netease.nis.bugrpt;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.netease.nis.bugrpt.monitor.ActivityStatusMonitor;
import com.netease.nis.bugrpt.monitor.StartupInfoTask;
import com.netease.nis.bugrpt.collect.CrashDataUtil;
import com.netease.nis.bugrpt.collect.CrashLogChecker;
import com.netease.nis.bugrpt.collect.CryptoUtil;
import com.netease.nis.bugrpt.collect.DefaultNetClient;
import com.netease.nis.bugrpt.collect.EnvInfo;
import com.netease.nis.bugrpt.collect.UploadHelper;
import com.netease.nis.bugrpt.crash.CrashKind;
import com.netease.nis.bugrpt.crash.ReportSender;
import com.netease.nis.bugrpt.crash.JS.EncodedPayloadTable;
import com.netease.nis.bugrpt.crash.JS.H5JavaScriptInterface;
import com.netease.nis.bugrpt.crash.anr.AnrMonitor;
import com.netease.nis.bugrpt.crash.anr.TraceFileObserver;
import com.netease.nis.bugrpt.crash.anr.WatchThread;
import com.netease.nis.bugrpt.user.AbstractNetClient;
import com.netease.nis.bugrpt.user.UserStrategy;

import java.io.File;
import java.lang.Thread.UncaughtExceptionHandler;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class CrashHandler
        implements UncaughtExceptionHandler {

    public static final String MODULE_NAME = "bugrpt";// 模块名
    public static final String EMPTY_STRING = "";

    private static CrashHandler sInstance;
    private static UserStrategy sUserStrategy = null;
    private static AbstractNetClient sNetClient = null;
    private static String sLastJsUrl = null;

    private Context mContext = null;
    private UncaughtExceptionHandler mDefaultHandler; // 系统默认的UncaughtException处理类
    private JSONObject mReportJson = new JSONObject(); // 加到crash log头部的字段
    private long mStartTime = 0; // 启动时间

    private String mCrashLogPath = EMPTY_STRING;
    private boolean mInitialized = false;
    // 异步/延迟执行工作线程们
    private ExecutorService mExecutor = Executors.newCachedThreadPool();
    ScheduledExecutorService mScheduler = null;

    // 用于判断 Activity 状态的监听对象，决定启动信息的延迟时间
    ActivityStatusMonitor mActivityMonitor = null;
    // anr 监听对象
    private AnrMonitor mAnrMonitor = null;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        if (sInstance == null) {
            sInstance = new CrashHandler();
        }
        return sInstance;
    }

    /**
     * for android apk.
     * 
     * @param context
     */
    public static void init(Context context) {
        CrashHandler instance = CrashHandler.getInstance();
        if (instance != null) {
            instance.init(context, null, EMPTY_STRING);
        }
    }

    /**
     * 初始化(agent版本).
     * 
     * @param context
     * @param appId
     *            -用户的appId值
     * @param version
     *            -apk版本号, 可以填写"1.0" 这样的格式
     * @param userTag
     *            -用户自定义的标记
     */
    public static void agentInit(Context context, String appId, String version, String userTag) {
        CrashHandler instance = CrashHandler.getInstance();
        if (null != instance) {
            Context appContext = context.getApplicationContext();
            // 构造User Strategy对象
            UserStrategy us = new UserStrategy(appContext);
            if (appId != EMPTY_STRING) {
                us.setAppId(appId);
            }

            if (userTag.startsWith(EMPTY_STRING)) {
                instance.addCrashLogField(EMPTY_STRING, version);
                // 这种情况下不收集ndk崩溃
                us.setCollectNdkCrash(false);
            } else {
                instance.addCrashLogField(userTag, version);
            }
            instance.init(appContext, us, EMPTY_STRING);
        }
    }

    /**
     * for android apk.
     * 
     * @param context
     * @param us
     */
    public static void init(Context context, UserStrategy us) {
        CrashHandler instance = CrashHandler.getInstance();
        if (instance != null) {
            instance.init(context, us, EMPTY_STRING);
        }
    }

    /**
     * 初始化.
     * 
     * @param context
     */
    public void init(Context context, UserStrategy us, String appSecret) {
        // 只初始化一次
        if (!mInitialized) {
            mContext = context;

            // 构造User Strategy对象
            if (us != null) {
                CrashHandler.sUserStrategy = us;
            } else {
                CrashHandler.sUserStrategy = new UserStrategy(mContext);
            }
            // 把bugrpt的版本号作为Crash Log头的一部分
            addCrashLogField("java", "4.3.4");
            // 把apk版本信息作为userTag添加到用户策略对象中
            String appVersion = EnvInfo.getAppVersion(getClass().getName());
            CrashHandler.sUserStrategy.setUserTag(appVersion);

            // 记住原有的默认的UncaughtExceptionHandler，并设置自己实现的UncaughtExceptionHandler
            mDefaultHandler = Thread
                    .getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);

            boolean isLoadSo = EnvInfo.isNativeLoaded(getClass().getName());
            // 只有在还没加载so库的情况下，CrashHandler才会加载库并将需要的ndk信息加到crash log中
            if (!isLoadSo) {
                if (CrashHandler.sUserStrategy.isNdkCrashMonitored()) { // 是否监控ndk崩溃
                    // 收集并添加ndk相关信息到crash
                    initNdkCrashCollectInternal(context);
                }
            }
            mStartTime = System.currentTimeMillis();
            // 日志缓存路径
            initCrashLogPath();

            // 监控 anr
            if (CrashHandler.sUserStrategy.isAnrMonitored()) {
                mAnrMonitor = new AnrMonitor(mContext);
                AnrMonitor monitor = mAnrMonitor;
                monitor.fileObserver = new TraceFileObserver(monitor, "");
                try {
                    monitor.handlerThread = new HandlerThread("anr_monitor");
                    monitor.handlerThread.start();
                    monitor.handler = monitor.new MonitorHandler(monitor.handlerThread.getLooper());
                    if (monitor.watchEnabled) {
                        monitor.watchThread = new WatchThread(monitor);
                        monitor.watchThread.start();
                    }
                    if (monitor.fileObserver != null) {
                        monitor.fileObserver.startWatching();
                    }
                } catch (Throwable ex) {
                    monitor.fileObserver = null;
                }
            }

            setNetClient(new DefaultNetClient());

            if (CrashHandler.sUserStrategy.isStartupInfoMonitored()) {
                StartupInfoTask task = new StartupInfoTask(mContext);
                task.reportJson = mReportJson;
                task.sUserStrategy = sUserStrategy;
                mExecutor.execute(task);
            }

            // 程序启动检查日志缓存路径，检查是否有“未上传”的崩溃日志需要上传
            if (CrashDataUtil.isNetworkConnected(mContext)) {
                CrashLogChecker logChecker = CrashLogChecker.getInstance();
                String curCrashlogPath = mCrashLogPath;
                // 开启线程上传日志
                if (CrashDataUtil.fileExists(curCrashlogPath)) {
                    Executors.newScheduledThreadPool(1).schedule(
                            logChecker.new CrashLogReader(curCrashlogPath), logChecker.delayMillis,
                            TimeUnit.MILLISECONDS);

                } else {
                    StringBuilder sb = new StringBuilder();
                    sb.append("checkCrashLog:").append(curCrashlogPath).append(" not exists");
                }
            }
            mInitialized = true;
        }
    }

    private void collectStartupInfo() {
        StartupInfoTask task = new StartupInfoTask(mContext);
        task.reportJson = mReportJson;
        task.sUserStrategy = sUserStrategy;
        mExecutor.execute(task);
    }

    private void scheduleStartupInfoTask(final StartupInfoTask task) {
        if (mScheduler == null) {
            mScheduler = Executors.newScheduledThreadPool(2);
        }
        if (mActivityMonitor == null) {
            mActivityMonitor = new ActivityStatusMonitor(mContext);
        }
        mScheduler.schedule(new Runnable() {
            public void run() {
                if (mActivityMonitor.isActive()) {
                    Random random = new Random();
                    int dur = random.nextInt(300);
                    mScheduler.schedule(task, dur * 1000, TimeUnit.MILLISECONDS);
                } else {
                    mScheduler.schedule(task, 500, TimeUnit.MILLISECONDS);
                }
            }
        }, 1000, TimeUnit.MILLISECONDS);
    }

    public ActivityStatusMonitor getActivityStatusMonitor() {
        return mActivityMonitor;
    }

    private void initCrashLogPath() {

        try {
            File dir = mContext.getFilesDir();
            // 这里不创建目录，需要的时候再创建
            if (null != dir) {
                File crashLogFile = new File(dir, "crashlog");
                mCrashLogPath = crashLogFile.getAbsolutePath();
            }
        } catch (Exception ex) {
            // 当前目录无法访问
        }
    }

    /**
     * 使能ndk崩溃收集(支持agent).
     * 
     * @param context
     *            app主上下文
     */
    public static void agentEnableNdkCrashCollect(Context context) {
        CrashHandler instance = CrashHandler.getInstance();
        if (instance != null && context != null) {
            instance.initNdkCrashCollectInternal(context.getApplicationContext());
        }
    }

    /**
     * 使能ndk崩溃收集.
     * 
     * @param context
     *            app主上下文
     */
    public void initNdkCrashCollectInternal(Context context) {
        String nativeInfoStr = NativeCrashHandler.initNative(context); // 加载libbugrpt.so
        // ndk相关信息有效
        if (!TextUtils.isEmpty(nativeInfoStr)) {
            // 截取版本号部分
            String userTag = EMPTY_STRING;
            int startIndex = nativeInfoStr.indexOf("(");
            if (startIndex != -1) {
                // 解析得到的信息形式为"版本名称(userTag)"
                int endIndex = nativeInfoStr.indexOf(")", startIndex);
                if (endIndex != -1) {
                    userTag = nativeInfoStr.substring(startIndex + 1, endIndex);
                }
                // 把版本号信息加到crash log中
                addCrashLogField(EMPTY_STRING,
                        nativeInfoStr.substring(0, startIndex - 1));
            }
        }
    }

    public static void setNetClient(AbstractNetClient client) {
        if (client != null) {
            sNetClient = client;
        }
    }

    /**
     * hybrid h5页面异常监控接口
     * 
     * @param webView
     * @param injectJS
     *            没有注入bugrpt.js的页面，插入脚本 "javascript:" +
     *            getMonitorScript(EncodedPayloadTable.encodedPayload)
     */
    public static boolean setJavascriptMonitor(WebView webView, boolean injectJS) {
        return setJavascriptMonitor(webView, injectJS, false);
    }

    public static boolean setJavascriptMonitor(WebView webView,
            boolean injectJS, boolean forceEnable) {
        boolean enable = false;
        int apiLevel = Build.VERSION.SDK_INT;
        if (null != webView.getUrl()) {
            String url = webView.getUrl();
            if (sLastJsUrl != null && sLastJsUrl.equals(url)) {
                // 已经设置过，别重复设置
                return true;
            }
            sLastJsUrl = url;

            if ((forceEnable && apiLevel >= 17) || apiLevel >= 19) {

                // step1：打开javascript开关
                WebSettings settings = webView.getSettings();
                if (!settings.getJavaScriptEnabled()) {
                    settings.setJavaScriptEnabled(true);
                }

                // step2：添加如下实现JavaScriptInterface接口的类
                H5JavaScriptInterface jsInterface = H5JavaScriptInterface
                        .getInstance(webView);
                String encodedJsLog = EncodedPayloadTable.encodedPayload;
                if (jsInterface != null) {
                    webView.addJavascriptInterface(jsInterface, "exceptionUploader");
                }

                // step3：注入监控脚本
                if (injectJS) {
                    StringBuilder sb = new StringBuilder();
                    sb.append("javascript:").append(getMonitorScript(encodedJsLog));
                    webView.loadUrl(sb.toString());
                }
                enable = true;
            }
        }
        return enable;
    }

    private static String getMonitorScript(String encodedLog) {
        String script = EMPTY_STRING;
        try {
            String key = CryptoUtil.decodeKey(
                    EncodedPayloadTable.encodedKey);
            script = CryptoUtil.decrypt(key, encodedLog);
        } catch (Exception ex) {
        }
        return script;
    }

    /**
     * 接收js信息.
     * @param encodedInfo data
     * @param extName 增加ext字段
     * @return
     */
    public static boolean sendReportsBridge(String encodedInfo, String extName) {
        boolean save = false;
        CrashHandler instance = CrashHandler.getInstance();
        if (instance != null) {
            String userTag = EMPTY_STRING;
            int index = extName.indexOf("&");
            if (index != -1) {
                String name = extName.substring(0, index);
                userTag = extName.substring(index + 1);
                if (name.contains(EMPTY_STRING)) {
                    instance.addCrashLogField(EMPTY_STRING, userTag);
                    extName = name;
                } else {
                    extName = name;
                    instance.addCrashLogField(extName, userTag);
                }
            }

            StringBuilder sb = new StringBuilder();
            sb.append("sendReportsBridge tag:").append(extName).append(" version:").append(userTag);
            save = instance.sendReportAsync(encodedInfo, extName,
                    "exception");
        }
        return save;
    }

    /**
     * 设置用户操作记录日志.
     * @param log 用户操作记录
     */
    public static void setUserTrackLog(String log) {
        if (null != sUserStrategy) {
            sUserStrategy.appendTrackLog(log);
        }
    }

    /**
     * 记录面包屑
     * @param crumb 用于记录用户重要的操作或状态，如自定义事件: {"user_name":  "xxx"}
     */
    public static void leaveBreadcrumb(String crumb) {
        CrashHandler instance = getInstance();
        if (null != instance) {
            instance.trackBreadcrumb(crumb);
        }
    }

    /**
     * 用户自定义日记上传接口.
     * @param name 异常名称，长度为1到50
     * @param comment 用户自定义上传的日志，最大长度为10K，如果超出裁剪
     */
    public static void uploadUserDefineLog(String name, String comment) {
        CrashHandler instance = CrashHandler.getInstance();
        if (instance != null) {
            if (null != name && null != comment) {
                // name值length作检查
                int nameLength = name.length();
                if (nameLength > 50) {
                    return;
                }
                if (0 == nameLength) {
                    return;
                }

                String tailoredcon = CrashDataUtil.truncate(comment, 10240);

                StringBuffer report = new StringBuffer();
                report.append("name=").append(name);
                report.append("\n");
                report.append("comment=this is a user-defined exception");
                report.append("\n");
                report.append("\n");
                report.append("callstack=");
                report.append("\n");
                report.append(tailoredcon);
                instance.sendReportAsync(report.toString(),
                        "java", "userlog");
            }
        }
    }

    /**
     * 用户操作记录上传接口.
     * @param trackRecord
     */
    public static void uploadTrackRecord(String trackRecord) {
        CrashHandler instance = CrashHandler.getInstance();
        if (instance != null) {
            if (null != trackRecord) {
                String tailoredcon = CrashDataUtil.truncate(trackRecord, 10240);
                StringBuffer report = new StringBuffer();
                report.append("User Track Record\n");
                report.append("Check for detail\n");
                report.append("Length:").append(tailoredcon.length()).append("\n");
                report.append("Track record:").append(tailoredcon);
                report.append("\n\nCurrent stack trace:\n");
                StackTraceElement[] elements = Thread.currentThread().getStackTrace();
                for (int i = 2; i < elements.length; i++) {
                    String frame = elements[i].toString();
                    // 不包括bugrpt自身的堆栈
                    if (!frame.contains(MODULE_NAME)) {
                        report.append("\t").append(frame).append("\n");
                    }
                }
                instance.sendReportAsync(report.toString(),
                        "java", "userlog");
            }
        }
    }

    /**
     * 上传用户主动catch住的异常（Throwable）
     * @param trace 需要上传的异常信息
     */
    public static void uploadCatchedException(Throwable trace) {
        CrashHandler instance = getInstance();
        if (instance != null) {
            String stackTrace = CrashDataUtil.getStackTraceString(trace);
            if (stackTrace != null && !(stackTrace.compareTo(EMPTY_STRING) == 0)) {
                instance.sendReportAsync(stackTrace,
                        "java", "catchedexception");
            }
        }
    }

    /**
     * 设置用户自定义场景信息
     * @param scene 用户自定义场景
     */
    public static void setUserScene(String scene) {
        if (null != sUserStrategy) {
            sUserStrategy.setScene(scene);
        }
    }

    /**
     * 设置用户标识
     * @param userTag 用户标识（如机器码等）
     */
    public static void setUserTag(String userTag) {
        if (null != sUserStrategy) {
            sUserStrategy.setUserTag(userTag);
        }
    }

    /**
     * 设置用户UserId
     * @param userId 用户userId
     */
    public static void setUserId(String userId) {
        if (null != sUserStrategy) {
            sUserStrategy.setUserId(userId);
        }
    }

    /**
     * 设置用户自定义的key value，可上传其他自定义的参数信息
     * @param key 用户自定义的key
     * @param value 用户自定义key对应的value
     */
    public static void addUserParam(String key, String value) {
        if (null != sUserStrategy) {
            sUserStrategy.addUserDefinedParam(key, value);
        }
    }

    /**
     * 设置用户自定义的key value map，可上传其他自定义的参数信息
     * 
     * @param map
     *            参数信息map，包含有多组key value键值对
     */
    public static void addUserParam(Map<String, String> map) {
        if (null != sUserStrategy) {
            if (null != map) {
                for (Map.Entry<String, String> entry : map
                        .entrySet()) {
                    sUserStrategy.addUserDefinedParam(
                            entry.getKey(), entry.getValue());
                }
            }
        }
    }

    /**
     * 把字段加入到crash log中，表现在log最前面
     * 
     * @param fieldName
     *            ：域
     * @param fieldContent
     *            : 内容
     */
    private void addCrashLogField(final String fieldName, final String fieldContent) {
        if (!(fieldName.equals(EMPTY_STRING))
                && !(fieldContent.equals(EMPTY_STRING))) {
            try {
                mReportJson.put(fieldName, fieldContent);
            } catch (JSONException ex) {
            }
        }
    }

    /**
     * 拦截出错中断.
     * 
     * @param thread
     * @param arg1
     */
    @Override
    public void uncaughtException(Thread thread, Throwable arg1) {
        // 1.发送报告
        if (arg1 != null) {
            String stackTrace = CrashDataUtil.getStackTraceString(arg1);
            arg1.toString();
            // SDK 同步发送此次事件
            sendReportsToServer(stackTrace, "java");
        }
        // 2.通知给用户自己的回调
        try {
            CrashHandler.sUserStrategy.dealUserUncaughtExceptionCallback(thread, arg1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 3.转给原有的默认处理器，或者自行结束进程
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, arg1);
        } else {
            // 没有默认处理器时回到桌面并结束进程
            Intent homeIntent = new Intent("android.intent.action.MAIN");
            homeIntent.addCategory("android.intent.category.HOME");
            homeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(homeIntent);

            android.os.Process.killProcess(android.os.Process.myPid());
            ActivityManager am = (ActivityManager) mContext
                    .getSystemService(Context.ACTIVITY_SERVICE);
            am.killBackgroundProcesses(mContext.getPackageName());
        }
    }

    private boolean reportThrowable(Throwable ex) {
        if (ex == null)
            return false;

        String stackTrace = CrashDataUtil.getStackTraceString(ex);
        ex.toString();
        sendReportsToServer(stackTrace, "java");
        return true;
    }

    public boolean sendReportsToServer(String stackTrace, String type) {
        boolean isSended = false;
        if (mContext != null) {
            try {
                // 上报方法，同步
                CrashKind log = new CrashKind(stackTrace).setTag(type)
                        .setExceptionType("exception");
                ReportSender sender = new ReportSender(log);
                // 设置是否异步发送
                sender.isAsync = false;
                sender.userStrategy = sUserStrategy;
                sender.serverUrl = mCrashLogPath;
                sender.context = mContext;
                sender.extraParams = mReportJson;
                // 启动线程,同时需要等待网络请求的时间。
                sender.start();
                sender.join(UploadHelper.getRetryTimeout());
                sender.tryUpload();
            } catch (Exception e) {
                e.printStackTrace();
            }

            isSended = true;
        }
        return isSended;
    }

    public boolean sendReportsToServer(String stackTrace) {
        return sendReportsToServer(stackTrace, null);
    }

    /**
     * 上报数据异步.
     * 
     * @param log
     *            log
     */
    public boolean asySendReportToServer(final CrashKind log) {
        boolean isSended = false;
        if (mContext != null) {
            isSended = true;
        } else {
            isSended = false;
            return isSended;
        }
        // 上报方法，异步
        ReportSender sender = new ReportSender(log);
        // 设置是否异步发送
        sender.isAsync = true;
        sender.userStrategy = sUserStrategy;
        sender.serverUrl = mCrashLogPath;
        sender.context = mContext;
        sender.extraParams = mReportJson;
        mExecutor.execute(sender);
        return isSended;
    }

    /**
     * 异步上报.
     * 
     * @param stackTrace
     *            堆栈信息
     * @param type
     *            错误种类
     * @param subtype
     *            subtype，如userlog，catchedexception等
     * @return
     */
    private boolean sendReportAsync(String stackTrace, String type, String subtype) {
        CrashKind log = new CrashKind(stackTrace).setTag(type)
                .setExceptionType(subtype);
        return asySendReportToServer(log);
    }

    /**
     * 记录面包屑
     * @param trackLog
     */
    public void trackBreadcrumb(String trackLog) {
        if (null == trackLog) {
            return;
        }
        if (null != sUserStrategy) {
            sUserStrategy.appendTrackLog(trackLog);
        }
    }

    public UserStrategy getUserStrategy() {
        return sUserStrategy;
    }

    public long getStartTime() {
        return mStartTime;
    }

    public static AbstractNetClient getNetClient() {
        return sNetClient;
    }
}
