package com.netease.newapp.nim;

import android.app.Application;

import com.netease.newapp.common.base.PluginBase;

/**
 * Start-up of the private-message module; it needs the common module first.
 */
public class IPlugin extends PluginBase {

    @Override
    public void dependency() {
        dependsOn("com.netease.newapp.common.IPlugin");
    }

    @Override
    public void execute(Application application) {
    }
}
