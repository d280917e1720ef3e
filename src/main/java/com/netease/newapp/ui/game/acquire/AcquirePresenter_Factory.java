/*
 * Builds AcquirePresenter for Dagger from a view provider and a repository provider, and expects
 * both providers to be non-null.
 */
package com.netease.newapp.ui.game.acquire;

import com.netease.newapp.common.data.Repository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AcquirePresenter_Factory implements Factory<AcquirePresenter> {
  private final Provider<AcquireContract.View> viewProvider;
  private final Provider<Repository> repositoryProvider;

  public AcquirePresenter_Factory(
      Provider<AcquireContract.View> viewProvider, Provider<Repository> repositoryProvider) {
    assert viewProvider != null;
    this.viewProvider = viewProvider;
    assert repositoryProvider != null;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public AcquirePresenter get() {
    // Nothing is cached here: every get creates a new presenter and asks both providers again, so
    // whether the view or repository is shared depends on those providers.
    return new AcquirePresenter(viewProvider.get(), repositoryProvider.get());
  }

  public static Factory<AcquirePresenter> create(
      Provider<AcquireContract.View> viewProvider, Provider<Repository> repositoryProvider) {
    return new AcquirePresenter_Factory(viewProvider, repositoryProvider);
  }
}
