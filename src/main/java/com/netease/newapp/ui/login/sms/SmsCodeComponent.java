/*
 * Dagger component that depends on AppComponent and SmsCodeModule and fills the injected fields of
 * a SmsCodeFragment.
 */
package com.netease.newapp.ui.login.sms;

import com.netease.newapp.common.AppComponent;

import dagger.Component;

@Component(dependencies = AppComponent.class, modules = SmsCodeModule.class)
public interface SmsCodeComponent {

  void inject(SmsCodeFragment smsCodeFragment);
}
