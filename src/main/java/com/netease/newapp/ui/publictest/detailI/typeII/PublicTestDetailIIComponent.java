/*
 * Dagger component that injects the fragment, taking the repository from AppComponent and the view
 * from PublicTestDetailModule.
 */
package com.netease.newapp.ui.publictest.detailI.typeII;

import com.netease.newapp.common.AppComponent;

import dagger.Component;

@Component(
    dependencies = AppComponent.class,
    modules = {PublicTestDetailModule.class})
public interface PublicTestDetailIIComponent {
    void injectMembers(PublicTestDetailIIFragment fragment);
}
