/*
 * Declares the component that injects NeteaseLoginActivity, taking LoginModule and depending on
 * AppComponent for the repository.
 */
package com.netease.newapp.ui.login.neteaselogin;

import com.netease.newapp.common.AppComponent;

import dagger.Component;

@Component(dependencies = {AppComponent.class}, modules = {LoginModule.class})
public interface NeteaseLoginComponent {
    void inject(NeteaseLoginActivity activity);
}
