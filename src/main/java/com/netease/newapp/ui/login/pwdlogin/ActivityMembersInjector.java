/*
 * Fills the activity's injected presenter field from the provider by assigning it directly, so
 * that field cannot be private.
 */
package com.netease.newapp.ui.login.pwdlogin;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ActivityMembersInjector
    implements MembersInjector<PasswordLoginActivity> {
  private final Provider<PasswordLoginPresenter> presenterProvider;

  public ActivityMembersInjector(Provider<PasswordLoginPresenter> presenterProvider) {
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<PasswordLoginActivity> create(
      Provider<PasswordLoginPresenter> presenterProvider) {
    return new ActivityMembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(PasswordLoginActivity instance) {
    // A null activity is rejected with an explicit message before the provider is called, so no
    // presenter is built.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.presenter = presenterProvider.get();
  }
}
