/*
 * Fills an AccountSettingActivity's presenter field from a provider, taking a new value from the
 * provider on each injectMembers call.
 */
package com.netease.newapp.ui.setting.account;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AccountSettingActivity_MembersInjector
    implements MembersInjector<AccountSettingActivity> {
  private final Provider<AccountSettingPresenter> presenterProvider;

  public AccountSettingActivity_MembersInjector(
      Provider<AccountSettingPresenter> presenterProvider) {
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
  }

  @Override
  public void injectMembers(AccountSettingActivity instance) {
    // A null activity fails fast with a descriptive message instead of failing on the field write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.presenter = presenterProvider.get();
  }

  public static MembersInjector<AccountSettingActivity> create(
      Provider<AccountSettingPresenter> presenterProvider) {
    return new AccountSettingActivity_MembersInjector(presenterProvider);
  }
}
