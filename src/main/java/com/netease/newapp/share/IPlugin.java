/*
 * Plugin that starts the share SDK: it declares a dependency on the common plugin and, when
 * executed, runs MyApplication.initShareSdk against the Application it is given.
 */
package com.netease.newapp.share;

import android.app.Application;

import com.netease.newapp.common.base.BasePlugin;

/**
 * 插件
 */
public class IPlugin extends BasePlugin {

    public void configure() {
    }

    @Override
    public void dependency() {
        dependsOn("com.netease.newapp.common.IPlugin");
    }

    @Override
    public void execute(Application application) {
        if (application instanceof MyApplication) {
            MyApplication myApplication = (MyApplication) application;
            myApplication.initShareSdk(application);
        } else {
            // A fresh MyApplication works here because initShareSdk only reads its argument, never
            // the instance's own context.
            MyApplication app = new MyApplication();
            app.initShareSdk(application);
        }

    }

    public static void init(Application application) {
        final IPlugin plugin = new IPlugin();
        plugin.doInit(application);
    }


}
