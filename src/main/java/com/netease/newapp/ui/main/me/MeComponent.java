/*
 * Dagger component that fills a MeFragment using AppComponent's repository and MeModule's view.
 */
package com.netease.newapp.ui.main.me;

import com.netease.newapp.common.AppComponent;

import dagger.Component;

@Component(dependencies = {AppComponent.class}, modules = {MeModule.class})
public interface MeComponent {
    void inject(MeFragment meFragment);
}
