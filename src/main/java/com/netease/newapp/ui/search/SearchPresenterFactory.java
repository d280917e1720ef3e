/*
 * Creates SearchPresenter for DaggerSearchComponent, reading the view and repository providers on
 * each get.
 */
package com.netease.newapp.ui.search;

import com.netease.newapp.common.data.Repository;

import javax.inject.Provider;

public final class SearchPresenterFactory implements dagger.internal.Factory<SearchPresenter> {
  private final Provider<SearchContract.View2> viewProvider;

  private final Provider<Repository> repositoryProvider;

  public SearchPresenterFactory(
      Provider<SearchContract.View2> viewProvider,
      Provider<Repository> repositoryProvider) {
    // These checks only run when assertions are enabled.
    assert viewProvider != null;
    this.viewProvider = viewProvider;
    assert repositoryProvider != null;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public SearchPresenter get() {
    // Every call builds a new presenter; nothing is cached here.
    return new SearchPresenter(viewProvider.get(), repositoryProvider.get());
  }

  public static dagger.internal.Factory<SearchPresenter> create(
      Provider<SearchContract.View2> viewProvider,
      Provider<Repository> repositoryProvider) {
    return new SearchPresenterFactory(viewProvider, repositoryProvider);
  }
}
