/*
 * Creates a new FilterGameResultPresenter on every get from the repository and view providers.
 * Nothing is cached here, so each injection gets its own presenter, while the view it receives
 * comes from the component's cached provider.
 */
package com.netease.newapp.ui.filter.result;

import com.netease.newapp.common.data.Repository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class FilterGameResultPresenter_Factory
    implements Factory<FilterGameResultPresenter> {
  private final Provider<Repository> repositoryProvider;
  private final Provider<FilterGameResultContract.View2> viewProvider;

  public FilterGameResultPresenter_Factory(
      Provider<Repository> repositoryProvider,
      Provider<FilterGameResultContract.View2> viewProvider) {
    assert repositoryProvider != null;
    this.repositoryProvider = repositoryProvider;
    assert viewProvider != null;
    this.viewProvider = viewProvider;
  }

  @Override
  public FilterGameResultPresenter get() {
    // Arguments follow the constructor's order: repository first, then view.
    return new FilterGameResultPresenter(repositoryProvider.get(), viewProvider.get());
  }

  public static Factory<FilterGameResultPresenter> create(
      Provider<Repository> repositoryProvider,
      Provider<FilterGameResultContract.View2> viewProvider) {
    return new FilterGameResultPresenter_Factory(repositoryProvider, viewProvider);
  }
}
