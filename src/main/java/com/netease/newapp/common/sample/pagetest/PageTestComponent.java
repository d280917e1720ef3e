/*
 * Component that depends on AppComponent and injects PageTestFragment's fields.
 */
package com.netease.newapp.common.sample.pagetest;

import com.netease.newapp.common.AppComponent;

import dagger.Component;

@Component(dependencies = AppComponent.class)

public interface PageTestComponent {
    void injectFragment(PageTestFragment fragment);
}
