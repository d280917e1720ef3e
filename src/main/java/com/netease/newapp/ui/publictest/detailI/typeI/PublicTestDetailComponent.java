/*
 * Declares the injector for the detail fragment, drawing the repository from AppComponent and the
 * view from PublicTestDetailModule.
 */
package com.netease.newapp.ui.publictest.detailI.typeI;

import com.netease.newapp.common.AppComponent;

import dagger.Component;

@Component(dependencies = AppComponent.class, modules = {PublicTestDetailModule.class})
public interface PublicTestDetailComponent {
    void inject(PublicTestDetailFragment fragment);
}
