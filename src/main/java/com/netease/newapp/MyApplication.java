/*
 * Application subclass that enables multidex and starts the app plugin after the parent's
 * onCreate.
 */
package com.netease.newapp;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

public class MyApplication extends com.netease.newapp.common.MyApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        IPlugin.init(this);
    }

    @Override
    protected void attachBaseContext(Context context) {
        super.attachBaseContext(context);
        // MultiDex is installed in attachBaseContext so classes in secondary dex files can load
        // before onCreate runs plugin setup.
        MultiDex.install(this);
    }


    public void onPluginsReady(Application app){

    }
}
