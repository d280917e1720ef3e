/*
 * Builds an UpPresenter on demand from a view provider and a Repository provider. Each get call
 * creates a fresh presenter, so whether presenters share a view or repository depends only on the
 * providers passed in.
 */
package com.netease.newapp.ui.main.up;

import com.netease.newapp.common.data.Repository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class UpPresenterFactory implements Factory<UpPresenter> {
  private final Provider<UpContract.UpView> viewProvider;
  private final Provider<Repository> repositoryProvider;

  public UpPresenterFactory(Provider<UpContract.UpView> viewProvider, Provider<Repository> repositoryProvider) {
    assert viewProvider != null;
    this.viewProvider = viewProvider;
    assert repositoryProvider != null;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public UpPresenter get() {
    // Both providers are queried again on every call and nothing is cached here, with the view
    // read before the repository.
    return new UpPresenter(viewProvider.get(), repositoryProvider.get());
  }

  public static Factory<UpPresenter> create(Provider<UpContract.UpView> viewProvider, Provider<Repository> repositoryProvider) {    
    return new UpPresenterFactory(viewProvider, repositoryProvider);
  }
}
