/*
 * Dagger factory that builds a new AccountSettingPresenter on every get(), taking the view and
 * repository from their providers at call time. Each presenter therefore gets whatever instances
 * the providers return at that moment.
 */
package com.netease.newapp.ui.setting.account;

import com.netease.newapp.common.data.Repository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AccountSettingPresenter_Factory
    implements Factory<AccountSettingPresenter> {
  private final Provider<AccountContract.View2> viewProvider;

  private final Provider<Repository> repositoryProvider;

  public AccountSettingPresenter_Factory(
      Provider<AccountContract.View2> viewProvider,
      Provider<Repository> repositoryProvider) {
    // These asserts run only when assertions are enabled; otherwise a null provider is stored and
    // fails later, inside get().
    assert viewProvider != null;
    this.viewProvider = viewProvider;
    assert repositoryProvider != null;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public AccountSettingPresenter get() {
    return new AccountSettingPresenter(viewProvider.get(), repositoryProvider.get());
  }

  public static Factory<AccountSettingPresenter> create(
      Provider<AccountContract.View2> viewProvider,
      Provider<Repository> repositoryProvider) {
    return new AccountSettingPresenter_Factory(viewProvider, repositoryProvider);
  }
}
