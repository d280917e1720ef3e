/*
 * Component contract: OtherHomeModule supplies the view and AppComponent supplies the Repository
 * used to inject OtherHomePageFragment.
 */
package com.netease.newapp.ui.web.otherhome;

import com.netease.newapp.common.AppComponent;

import dagger.Component;

@Component(modules = OtherHomeModule.class, dependencies = AppComponent.class)
public interface OtherHomeComponent {
    void inject(OtherHomePageFragment artInfoFragment);

}
