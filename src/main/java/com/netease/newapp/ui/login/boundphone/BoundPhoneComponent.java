/*
 * Dagger component contract that injects BoundPhoneActivity, using BoundPhoneModule for the view
 * and AppComponent for shared dependencies.
 */
package com.netease.newapp.ui.login.boundphone;

import com.netease.newapp.common.AppComponent;

import dagger.Component;

@Component(
        dependencies = AppComponent.class,
        modules = BoundPhoneModule.class)
public interface BoundPhoneComponent {
    void inject(BoundPhoneActivity boundPhoneActivity);
}
