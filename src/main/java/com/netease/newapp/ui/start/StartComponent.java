/*
 * Declares the injection entry point for StartActivity, combining the app-wide component with
 * StartModule.
 */
package com.netease.newapp.ui.start;

import com.netease.newapp.common.AppComponent;

import dagger.Component;

@Component(dependencies = AppComponent.class, modules = {StartModule.class})
public interface StartComponent {
    void inject(StartActivity subject);
}
