/*
 * Component contract that injects UpIndexFragment, with the view from UpIndexModule and the
 * Repository from AppComponent.
 */
package com.netease.newapp.ui.web.upindex;

import com.netease.newapp.common.AppComponent;

import dagger.Component;

@Component(modules = UpIndexModule.class, dependencies = AppComponent.class)
public interface UpIndexComponent {
    void inject(UpIndexFragment artInfoFragment);

}
