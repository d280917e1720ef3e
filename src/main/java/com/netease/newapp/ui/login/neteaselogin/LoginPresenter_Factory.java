/*
 * Creates a LoginPresenter from a view provider and a repository provider; every get builds a new
 * presenter from fresh get calls on both.
 */
package com.netease.newapp.ui.login.neteaselogin;

import com.netease.newapp.common.data.Repository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LoginPresenter_Factory implements Factory<LoginPresenter> {
  private final Provider<LoginContract.LoginView> viewProvider;

  private final Provider<Repository> repositoryProvider;

  public LoginPresenter_Factory(
      Provider<LoginContract.LoginView> viewProvider, Provider<Repository> repositoryProvider) {
    // Both providers must be non-null, though this is checked only when assertions are enabled.
    assert viewProvider != null;
    this.viewProvider = viewProvider;
    assert repositoryProvider != null;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public LoginPresenter get() {
    return createPresenter();
  }

  /**
   * Nothing is cached, so each injection gets its own presenter.
   */
  public LoginPresenter createPresenter() {
    return new LoginPresenter(viewProvider.get(), repositoryProvider.get());
  }

  public static Factory<LoginPresenter> create(
      Provider<LoginContract.LoginView> viewProvider, Provider<Repository> repositoryProvider) {
    return new LoginPresenter_Factory(viewProvider, repositoryProvider);
  }
}
