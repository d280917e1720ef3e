/*
 * Sets the presenter field of a NeteaseLoginActivity from a presenter provider; injectMembers
 * delegates to injectPresenter.
 */
package com.netease.newapp.ui.login.neteaselogin;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LoginActivity_MembersInjector implements MembersInjector<NeteaseLoginActivity> {
  private final Provider<LoginPresenter> presenterProvider;

  public LoginActivity_MembersInjector(Provider<LoginPresenter> presenterProvider) {
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
  }

  @Override
  public void injectMembers(NeteaseLoginActivity instance) {
    injectPresenter(instance);
  }

  public static MembersInjector<NeteaseLoginActivity> create(
      Provider<LoginPresenter> presenterProvider) {
    return new LoginActivity_MembersInjector(presenterProvider);
  }

  /**
   * Rejects a null activity with NullPointerException and otherwise assigns a presenter taken from
   * the provider at call time; the field is package-visible, which this class can reach because it
   * shares the activity's package.
   */
  public void injectPresenter(NeteaseLoginActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    } else {
      instance.presenter = presenterProvider.get();
    }
  }
}
