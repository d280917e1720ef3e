/*
 * Declares the Dagger component for the filter screen, built from the app-wide component plus
 * FilterModule; its single method fills a FilterActivity's injected fields.
 */
package com.netease.newapp.ui.filter;

import com.netease.newapp.common.AppComponent;

import dagger.Component;

/**
 * ==============================================================================================
 *
 * 旧的筛选弹窗，已废弃
 * ===============================================================================================
 */
@Deprecated
@Component(dependencies = AppComponent.class, modules = FilterModule.class)
public interface FilterComponent {
    void inject(FilterActivity filterActivity);
}
