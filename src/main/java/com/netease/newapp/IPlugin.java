/*
 * Entry plugin for the app module: it declares three plugin dependencies by name, and init runs
 * doInit on a fresh instance.
 */
package com.netease.newapp;

import android.app.Application;

import com.netease.newapp.common.base.PluginBase;

public class IPlugin extends PluginBase {

    @Override
    public void dependency() {
        dependsOn("com.netease.newapp.nim.IPlugin");
        dependsOn("com.netease.newapp.share.IPlugin");
        dependsOn("com.netease.newapp.common.IPlugin");
    }

    public void configure() {

    }

    @Override
    public void execute(Application application) {
        // The cast assumes the app's Application is this package's MyApplication; any other class
        // throws ClassCastException here.
        MyApplication myApplication = (MyApplication) application;
        myApplication.onPluginsReady(application);
    }

    public static void init(Application application) {
        IPlugin iPlugin = new IPlugin();
        iPlugin.doInit(application);
    }
}
