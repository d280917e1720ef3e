/*
 * Application subclass that passes itself to IPlugin.init when created. It also offers
 * initShareSdk, which starts ShareSDK only in the main process. A process counts as main when one
 * of the running processes has this process's pid and a name equal to the package name.
 */
package com.netease.newapp.share;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;

import cn.sharesdk.framework.ShareSDK;

import java.util.List;

/**
 * 初始化分享的组件
 */
public class MyApplication extends Application {


    @Override
    public void onCreate() {
        super.onCreate();
        IPlugin.init(this);
    }

    /**
     * 是否为主进程
     */
    private boolean isMainProcess(Application application) {
        ActivityManager am = ((ActivityManager) application.getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        if (processInfos != null) {
            String currentProcessName = application.getPackageName();
            int myPid = android.os.Process.myPid();
            for (ActivityManager.RunningAppProcessInfo info : processInfos) {
                // Both tests must pass: a secondary process has a name with a suffix after the
                // package name, so it fails equals and falls through to false.
                if (info.pid == myPid && currentProcessName.equals(info.processName)) {
                    return true;
                }
            }
        }
        return false;
    }

    public void initShareSdk(Application baseApplication) {
        if (isMainProcess(baseApplication)) {
            ShareSDK.initSDK(baseApplication, "");
        }
    }

}
