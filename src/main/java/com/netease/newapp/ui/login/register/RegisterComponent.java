/*
 * Dagger component, depending on AppComponent and RegisterModule, that injects
 * RegisterLoginActivity.
 */
package com.netease.newapp.ui.login.register;

import com.netease.newapp.common.AppComponent;

import dagger.Component;

@Component(dependencies = AppComponent.class, modules = {RegisterModule.class})
public interface RegisterComponent {

    void inject(RegisterLoginActivity activity);

}
