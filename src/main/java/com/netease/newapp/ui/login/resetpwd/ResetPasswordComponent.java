/*
 * Component that takes the repository from AppComponent and the view from ResetPasswordModule to
 * inject ResetPasswordActivity.
 */
package com.netease.newapp.ui.login.resetpwd;

import com.netease.newapp.common.AppComponent;

import dagger.Component;

@Component(dependencies = AppComponent.class, modules = {ResetPasswordModule.class})
public interface ResetPasswordComponent {

    void inject(ResetPasswordActivity resetPasswordActivity);

}
