/*
 * Dagger factory that creates a new AuthenticatePresenter on every get() from the current view and
 * repository providers, with no caching. The null asserts run only when Java assertions are
 * enabled, so otherwise a null provider fails later in get().
 */
package com.netease.newapp.ui.authenticate;

import com.netease.newapp.common.data.Repository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AuthenticatePresenterFactory implements Factory<AuthenticatePresenter> {
  private final Provider<AuthenticateContract.AuthenticateView> viewProvider;

  private final Provider<Repository> repositoryProvider;

  public AuthenticatePresenterFactory(Provider<AuthenticateContract.AuthenticateView> viewProvider,
      Provider<Repository> repositoryProvider) {
    assert viewProvider != null;
    this.viewProvider = viewProvider;
    assert repositoryProvider != null;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public AuthenticatePresenter get() {
    return new AuthenticatePresenter(viewProvider.get(), repositoryProvider.get());
  }

  public static Factory<AuthenticatePresenter> create(
      Provider<AuthenticateContract.AuthenticateView> viewProvider,
      Provider<Repository> repositoryProvider) {
    return new AuthenticatePresenterFactory(viewProvider, repositoryProvider);
  }
}
