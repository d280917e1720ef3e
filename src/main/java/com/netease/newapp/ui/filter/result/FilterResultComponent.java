/*
 * Dagger component that layers FilterResultModule's bindings on AppComponent and injects
 * FilterResultFragment.
 */
package com.netease.newapp.ui.filter.result;

import com.netease.newapp.common.AppComponent;

import dagger.Component;

@Component(dependencies = AppComponent.class, modules = FilterResultModule.class)
public interface FilterResultComponent {
    void inject(FilterResultFragment fragment);
}
