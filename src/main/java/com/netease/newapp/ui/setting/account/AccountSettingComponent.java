/*
 * Dagger component that builds on AppComponent and AccountSettingModule to fill
 * AccountSettingActivity's injected fields, such as its presenter.
 */
package com.netease.newapp.ui.setting.account;

import com.netease.newapp.common.AppComponent;

import dagger.Component;

@Component(dependencies = AppComponent.class, modules = AccountSettingModule.class)
public interface AccountSettingComponent {

    void inject(AccountSettingActivity accountSettingActivity);
}
