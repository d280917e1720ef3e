/*
 * Binds the sample graph to the activity: the activity serves as the SampleView, and RxPermissions
 * is built around it.
 */
package com.netease.newapp.common.sample;

import com.tbruyelle.rxpermissions2.RxPermissions;

import dagger.Module;
import dagger.Provides;

@Module
public class SampleModule {

    @Provides
    SampleContract.SampleView provideView(SampleActivity activity) {
        return activity;
    }

    @Provides
    RxPermissions provideRxPermissions(SampleActivity activity) {
        return new RxPermissions(activity);
    }
}
