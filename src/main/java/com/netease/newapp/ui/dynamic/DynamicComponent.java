/*
 * Dagger component that builds on AppComponent with DynamicModule and injects DynamicFragment.
 */
package com.netease.newapp.ui.dynamic;

import com.netease.newapp.common.AppComponent;

import dagger.Component;

@Component(dependencies = AppComponent.class,
        modules = DynamicModule.class)
public interface DynamicComponent {
    void inject(DynamicFragment activity);
}
