/*
 * Declares the component that injects PlatformActivity, built from AppComponent and
 * PlatformModule; DaggerPlatformActivityComponent implements it.
 */
package com.netease.newapp.ui.platform;

import com.netease.newapp.common.AppComponent;

import dagger.Component;

@Component(dependencies = AppComponent.class, modules = PlatformModule.class)
public interface PlatformActivityComponent {
    void inject(PlatformActivity activity);
}
