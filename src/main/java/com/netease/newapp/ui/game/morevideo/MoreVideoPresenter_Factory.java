/*
 * Builds a presenter on each get from the view and repository providers. The component creates one
 * factory with both providers and gives it to the members injector.
 */
package com.netease.newapp.ui.game.morevideo;

import com.netease.newapp.common.data.Repository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MoreVideoPresenter_Factory implements Factory<MoreVideoPresenter> {
  private final Provider<MoreVideoContract.View2> viewProvider;

  private final Provider<Repository> repositoryProvider;

  public MoreVideoPresenter_Factory(
      Provider<MoreVideoContract.View2> viewProvider,
      Provider<Repository> repositoryProvider) {
    assert viewProvider != null;
    this.viewProvider = viewProvider;
    assert repositoryProvider != null;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public MoreVideoPresenter get() {
    // The view comes from the cached view provider and the repository from the app component, and
    // a new presenter is built on every call.
    return new MoreVideoPresenter(viewProvider.get(), repositoryProvider.get());
  }

  public static Factory<MoreVideoPresenter> create(
      Provider<MoreVideoContract.View2> viewProvider,
      Provider<Repository> repositoryProvider) {
    return new MoreVideoPresenter_Factory(viewProvider, repositoryProvider);
  }
}
