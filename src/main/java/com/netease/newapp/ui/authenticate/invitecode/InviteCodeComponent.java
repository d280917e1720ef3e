/*
 * Dagger component that takes its bindings from AppComponent and InviteCodeModule and injects the
 * members of InviteCodeFragment.
 */
package com.netease.newapp.ui.authenticate.invitecode;

import com.netease.newapp.common.AppComponent;

import dagger.Component;

@Component(dependencies = AppComponent.class, modules = {InviteCodeModule.class})
public interface InviteCodeComponent {

  void inject(InviteCodeFragment fragment);

}
