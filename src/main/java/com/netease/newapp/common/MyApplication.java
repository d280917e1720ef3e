package com.netease.newapp.common;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;

import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.HasActivityInjector;

/**
 * The application the screens use; the manifest's application class extends it and runs the
 * start-up plugins, whose common plugin builds the AppComponent.
 */
public class MyApplication extends Application implements HasActivityInjector {

    private static MyApplication instance;

    private AppComponent appComponent;

    /** Analytics of tabs, pages and events are sent only while this is true. */
    public boolean statisticsEnabled;

    public boolean showRevealAnimation;

    /** Snapshot of the screen before a day/night switch, shown while the new theme loads. */
    public Bitmap shadowBitmap;

    public DispatchingAndroidInjector<Activity> dispatchingActivityInjector;

    public static MyApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    public static Context getAppContext() {
        return instance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        instance = this;
    }

    public AppComponent getAppComponent() {
        return appComponent;
    }

    public AppComponent createAppComponent() {
        appComponent = DaggerAppComponent.create();
        appComponent.inject(this);
        return appComponent;
    }

    @Override
    public AndroidInjector<Activity> activityInjector() {
        return dispatchingActivityInjector;
    }
}
