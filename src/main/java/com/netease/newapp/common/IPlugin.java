/*
 * Runs once per application through PluginBase.doInit, which calls execute after the empty
 * dependency list. Plugins that need this module first, such as the private-message plugin, name
 * this class in their own dependency().
 */
package com.netease.newapp.common;

import android.app.Application;
import android.support.v7.app.AppCompatDelegate;

import com.blankj.utilcode.util.Utils;
import com.netease.nis.bugrpt.CrashHandler;
import com.netease.newapp.common.base.PluginBase;
import com.netease.newapp.common.storage.preference.AppSettings;
import com.netease.newapp.common.util.DebugHelper;
import com.netease.newapp.tools.widget.textview.FontSettings;
import com.netease.newapp.tools.widget.textview.TypefaceHolder;
import com.netease.tracking.ActivityLifecycleTracker;

import timber.log.Timber;

/**
 * Start-up of the common module: debug flag, utilities, logging, crash reporting, page view tracking, typefaces and
 * the AppComponent.
 */
public class IPlugin extends PluginBase {

    @Override
    public void dependency() {
    }

    /**
     * The application passed in must be a MyApplication, because the AppComponent step below casts
     * it.
     */
    @Override
    public void execute(Application application) {
        DebugHelper.initialize(application);
        Utils.init(application);
        // Timber gets a debug tree only when DebugHelper reports a debug run, so no tree is
        // planted here otherwise.
        if (DebugHelper.isDebug()) {
            Timber.plant(new Timber.DebugTree());
        }
        CrashHandler.init(application);
        ActivityLifecycleTracker.init(application);
        TypefaceHolder.setRegularTypeface(FontSettings.loadRegularTypeface(application));
        TypefaceHolder.setBoldTypeface(FontSettings.loadBoldTypeface(application));
        ((MyApplication) application).createAppComponent();
        // A saved true selects MODE_NIGHT_YES and false selects MODE_NIGHT_NO.
        AppCompatDelegate.setDefaultNightMode(AppSettings.isDayNightMode() ? AppCompatDelegate.MODE_NIGHT_YES : AppCompatDelegate.MODE_NIGHT_NO);
    }
}
