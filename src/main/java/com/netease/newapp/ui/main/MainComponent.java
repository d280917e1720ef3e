/*
 * Dagger component that injects MainActivity using AppComponent and MainModule.
 */
package com.netease.newapp.ui.main;

import com.netease.newapp.common.AppComponent;

import dagger.Component;

@Component(
  dependencies = AppComponent.class,
  modules = MainModule.class
)
public interface MainComponent {
    void inject(MainActivity mainActivity);
}
