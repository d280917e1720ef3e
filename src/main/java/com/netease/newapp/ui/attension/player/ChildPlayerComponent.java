/*
 * Dagger component that injects ChildPlayerFragment using ChildPlayerModule plus bindings exposed
 * by AppComponent.
 */
package com.netease.newapp.ui.attension.player;

import com.netease.newapp.common.AppComponent;

import dagger.Component;

@Component(dependencies = AppComponent.class, modules = ChildPlayerModule.class)
public interface ChildPlayerComponent {
    void inject(ChildPlayerFragment fragment);
}
