/*
 * Injects a SmsCodeFragment by asking the presenter provider for an instance and assigning it to
 * the fragment's package-private presenter field.
 */
package com.netease.newapp.ui.login.sms;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SmsCodeFragment_MembersInjector
    implements MembersInjector<SmsCodeFragment> {
  private final Provider<SmsCodePresenter> presenterProvider;

  @Override
  public void injectMembers(SmsCodeFragment instance) {
    injectFragment(instance);
  }

  public SmsCodeFragment_MembersInjector(Provider<SmsCodePresenter> presenterProvider) {
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<SmsCodeFragment> create(
      Provider<SmsCodePresenter> presenterProvider) {
    return new SmsCodeFragment_MembersInjector(presenterProvider);
  }

  public void injectFragment(SmsCodeFragment fragment) {
    // A null fragment fails with NullPointerException. Otherwise each call takes a fresh get from
    // the provider, which in SmsCodeComponentImpl builds a new presenter.
    if (fragment == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    fragment.presenter = presenterProvider.get();
  }
}
