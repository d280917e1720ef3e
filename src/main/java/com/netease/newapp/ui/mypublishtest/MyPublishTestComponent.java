/*
 * Declares the injector for MyPublishTestFragment, combining MyPublishTestModule with objects
 * exposed by AppComponent.
 */
package com.netease.newapp.ui.mypublishtest;

import com.netease.newapp.common.AppComponent;

import dagger.Component;

@Component(dependencies = AppComponent.class, modules = MyPublishTestModule.class)
public interface MyPublishTestComponent {
    void inject(MyPublishTestFragment fragment);
}
