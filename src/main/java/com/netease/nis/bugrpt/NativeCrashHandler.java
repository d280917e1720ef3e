package com.netease.nis.bugrpt;

import android.content.Context;

import com.netease.nis.bugrpt.collect.CrashDataUtil;
import com.netease.nis.bugrpt.user.ReLinker;

import java.io.File;

public class NativeCrashHandler {

    public static final String MODULE_NAME = "bugrpt";
    private static NativeCrashHandler sInstance = null;
    private static boolean sNdkLoaded = false;

    private Context mContext;
    private String mNativeInfo = null;

    private NativeCrashHandler(Context context) {
        if (null != context) {
            mContext = context.getApplicationContext();
            if (null == mContext) {
                mContext = context;
            }
        } else {
            mContext = null;
        }
    }

    public synchronized static NativeCrashHandler getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new NativeCrashHandler(context);
        }
        return sInstance;
    }

    public static native String getInfo(Context context, int apkBuildId, String packageName);

    public static native void crash();

    public static String initNative(Context context) {
        String nativeInfo = "";
        if (null == sInstance) {
            sInstance = getInstance(context);
        }
        if (null != sInstance) {
            if (!isNativeLibraryPresent(context)) {
                return nativeInfo;
            }

            try {
                ReLinker.loadLibrary(context, MODULE_NAME);
                nativeInfo = sInstance.getNativeInfo();
                sNdkLoaded = true;
            } catch (java.lang.UnsatisfiedLinkError ex) {
                StringBuilder sb = new StringBuilder();
                sb.append("libbugrpt.so load failed:").append(ex.getMessage());
            }
        }
        return nativeInfo;
    }

    private static boolean isNativeLibraryPresent(Context context) {
        boolean isPresent = false;
        try {
            File file = new File(context.getCacheDir().getParent() + "/lib",
                    "lib" + MODULE_NAME + ".so");
            if (file.exists()) {
                isPresent = true;
            } else {
                file = new File(context.getApplicationInfo().nativeLibraryDir, "lib"
                        + MODULE_NAME + ".so");
                if (file.exists()) {
                    isPresent = true;
                }
            }
        } catch (Exception ex) {
        }
        return isPresent;
    }

    public static String collectJniDeviceInfo(Context context, String bugrptVersion) {
        if (sNdkLoaded) {
            String userDefinedversion = bugrptVersion;
            return getInfo(context, 1, userDefinedversion);
        } else {
            return "";
        }
    }

    public static String isRoot(Context context, String bugrptVersion) {
        String rootInfo = "";
        try {
            if (sNdkLoaded) {
                String userDefinedversion = bugrptVersion;
                rootInfo = getInfo(context, 2, userDefinedversion);
            }
        } catch (Exception e) {
        }
        return rootInfo;
    }

    /**
     * 把native崩溃信息连同java日志一起通知用户回调并同步上报.
     * 
     * @param stack native崩溃信息
     * @param sendSystemLog 传给日志收集的参数
     */
    public static void send(String stack, int sendSystemLog) {

        CrashHandler instance = CrashHandler.getInstance();
        StringBuffer report = new StringBuffer();
        report.append(stack);
        String logInfo = CrashDataUtil.getLogInfo(sendSystemLog);
        if (null != logInfo && !(logInfo.equals(CrashHandler.EMPTY_STRING))) {
            report.append(CrashHandler.EMPTY_STRING);
            report.append("\njava:\n");
            report.append(logInfo);
        }

        try {
            instance.getUserStrategy().dealNdkCrashCallback(report.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        instance.sendReportsToServer(report.toString(), CrashHandler.EMPTY_STRING);
    }

    private String getNativeInfo() {
        if (null == mNativeInfo) {
            mNativeInfo = this.init(mContext, mContext.getCacheDir().getAbsolutePath(),
                    false, 1);
        }
        return mNativeInfo;
    }

    protected native String init(Context context, String tempDir, boolean dropCorefile,
            int sdkVerId);
}
