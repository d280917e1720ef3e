/*
 * Dagger component that takes AppComponent as a dependency and injects an AppreciateDetailFragment
 * using AppreciateDetailModule's bindings.
 */
package com.netease.newapp.ui.web;

import com.netease.newapp.common.AppComponent;

import dagger.Component;

@Component(dependencies = AppComponent.class, modules = AppreciateDetailModule.class)
public interface AppreciateDetailComponent {
    void inject(AppreciateDetailFragment appreciateDetailFragment);
}
