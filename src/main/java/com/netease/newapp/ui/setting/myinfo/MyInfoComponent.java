/*
 * Injection component that takes AppComponent and MyInfoModule and fills MyInfoFragment's
 * presenter and image loader.
 */
package com.netease.newapp.ui.setting.myinfo;

import com.netease.newapp.common.AppComponent;

import dagger.Component;

@Component(dependencies = AppComponent.class, modules = MyInfoModule.class)
public interface MyInfoComponent {
    void inject(MyInfoFragment fragment);
}
