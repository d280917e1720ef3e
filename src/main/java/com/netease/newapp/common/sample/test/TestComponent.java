/*
 * Declares an injector that needs both TestModule and an AppComponent, and fills the injected
 * fields of a TestFragment.
 */
package com.netease.newapp.common.sample.test;

import com.netease.newapp.common.AppComponent;

import dagger.Component;

@Component(modules = TestModule.class, dependencies = AppComponent.class)
public interface TestComponent {
    void inject(TestFragment fragment);
}
