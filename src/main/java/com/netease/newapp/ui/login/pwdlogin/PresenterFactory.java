/*
 * Builds a PasswordLoginPresenter on each get, taking the view and the repository from their
 * providers at call time rather than at construction.
 */
package com.netease.newapp.ui.login.pwdlogin;

import com.netease.newapp.common.data.Repository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PresenterFactory implements Factory<PasswordLoginPresenter> {
  private final Provider<PasswordLoginContract.View2> viewProvider;

  private final Provider<Repository> repositoryProvider;

  public PresenterFactory(
      Provider<PasswordLoginContract.View2> viewProvider,
      Provider<Repository> repositoryProvider) {
    assert viewProvider != null;
    this.viewProvider = viewProvider;
    assert repositoryProvider != null;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public PasswordLoginPresenter get() {
    // Nothing is cached, so two gets return two separate presenters; the members injector calls
    // this once per inject.
    return new PasswordLoginPresenter(viewProvider.get(), repositoryProvider.get());
  }

  public static Factory<PasswordLoginPresenter> create(
      Provider<PasswordLoginContract.View2> viewProvider,
      Provider<Repository> repositoryProvider) {
    return new PresenterFactory(viewProvider, repositoryProvider);
  }
}
