/*
 * Dagger component that takes Repository from AppComponent and the view from
 * PublicTestDetailModule, and injects PublicTestDetailActivity.
 */
package com.netease.newapp.ui.publictest.detailI;

import com.netease.newapp.common.AppComponent;

import dagger.Component;

@Component(
        dependencies = AppComponent.class,
        modules = { PublicTestDetailModule.class }
)
public interface PublicTestDetailComponent {
    void inject(PublicTestDetailActivity activity);
}
