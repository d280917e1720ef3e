/*
 * Declares the injector for the login activity, built on AppComponent and PasswordLoginModule.
 */
package com.netease.newapp.ui.login.pwdlogin;

import com.netease.newapp.common.AppComponent;

import dagger.Component;

@Component(
        dependencies = AppComponent.class,
        modules = PasswordLoginModule.class
)
public interface PasswordLoginComponent {

    void inject(PasswordLoginActivity activity);

}
