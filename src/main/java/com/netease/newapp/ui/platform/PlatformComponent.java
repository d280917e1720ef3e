/*
 * A Dagger component that combines AppComponent's bindings with PlatformModule2 to inject a
 * PlatformFragment.
 */
package com.netease.newapp.ui.platform;

import com.netease.newapp.common.AppComponent;

import dagger.Component;

@Component(dependencies = AppComponent.class, modules = PlatformModule2.class)
public interface PlatformComponent {

    void inject(PlatformFragment platFragment);
}
