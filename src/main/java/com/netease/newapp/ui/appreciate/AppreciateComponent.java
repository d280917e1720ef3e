/*
 * Declares the injection component that, given an AppComponent and an AppreciateModule, fills an
 * AppreciateFragment's fields.
 */
package com.netease.newapp.ui.appreciate;

import com.netease.newapp.common.AppComponent;

import dagger.Component;

@Component(dependencies = AppComponent.class, modules = AppreciateModule.class)
public interface AppreciateComponent {

    void inject(AppreciateFragment fragment);
}
