/*
 * Declares the injection entry point for PublicTestFragment, drawing on PublicTestModule and on
 * the Repository exposed by AppComponent.
 */
package com.netease.newapp.ui.publictest.list;

import com.netease.newapp.common.AppComponent;

import dagger.Component;

@Component(
dependencies = AppComponent.class,
        modules = {PublicTestModule.class}
)
public interface PublicTestComponent {

    void inject(PublicTestFragment publicTestFragment);
}
