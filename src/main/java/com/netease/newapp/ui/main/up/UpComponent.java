/*
 * Dagger component that injects UpFragment, taking the Repository from AppComponent and the view
 * from UpModule.
 */
package com.netease.newapp.ui.main.up;

import com.netease.newapp.common.AppComponent;

import dagger.Component;

@Component(dependencies = AppComponent.class, modules = UpModule.class)
public interface UpComponent {
    void inject(UpFragment fragment);
}
