/*
 * Sets the presenter field of an OtherHomePageFragment from the presenter provider;
 * DaggerOtherHomeComponent.inject delegates to this class.
 */
package com.netease.newapp.ui.web.otherhome;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class OtherHomeMembersInjector implements MembersInjector<OtherHomePageFragment> {
  private final Provider<OtherHomePresenter> presenterProvider;

  public OtherHomeMembersInjector(Provider<OtherHomePresenter> presenterProvider) {
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<OtherHomePageFragment> create(
      Provider<OtherHomePresenter> presenterProvider) {
    return new OtherHomeMembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(OtherHomePageFragment instance) {
    // A null fragment is rejected with a NullPointerException before any presenter is built.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Writing the field directly requires presenter to be visible to this package, so it cannot be
    // private.
    instance.presenter = presenterProvider.get();
  }
}
