/*
 * Writes a presenter from the provider into AuthenticateActivity's presenter field, and
 * injectMembers forwards to injectActivity.
 */
package com.netease.newapp.ui.authenticate;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AuthenticateActivityInjector implements MembersInjector<AuthenticateActivity> {
  private final Provider<AuthenticatePresenter> presenterProvider;

  public AuthenticateActivityInjector(Provider<AuthenticatePresenter> presenterProvider) {
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
  }

  @Override
  public void injectMembers(AuthenticateActivity instance) {
    injectActivity(instance);
  }

  public static MembersInjector<AuthenticateActivity> create(Provider<AuthenticatePresenter> presenterProvider) {
    return new AuthenticateActivityInjector(presenterProvider);
  }

  /**
   * A null activity is rejected before any provider call. The provider is asked anew each time, so
   * each injection receives a freshly built presenter, and the field must stay non-private for
   * this direct assignment.
   */
  public void injectActivity(AuthenticateActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
          instance.presenter = presenterProvider.get();
  }
}
