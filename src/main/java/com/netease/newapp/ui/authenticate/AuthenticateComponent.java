/*
 * Dagger component that injects AuthenticateActivity, taking the view from AuthenticateModule and
 * the Repository from AppComponent.
 */
package com.netease.newapp.ui.authenticate;

import com.netease.newapp.common.AppComponent;

import dagger.Component;

@Component(dependencies = AppComponent.class, modules = AuthenticateModule.class)
public interface AuthenticateComponent {
    void inject(AuthenticateActivity activity);
}
