/*
 * Creates FilterResultService instances for injection from a view provider and a repository
 * provider. The constructor asserts that both providers are non-null, and those checks run only
 * when assertions are enabled.
 */
package com.netease.newapp.ui.filter.result;

import com.netease.newapp.common.data.Repository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class FilterResultService_Factory implements Factory<FilterResultService> {
  private final Provider<FilterResultContract.FilterResultView> viewProvider;
  private final Provider<Repository> repositoryProvider;

  public FilterResultService_Factory(
      Provider<FilterResultContract.FilterResultView> viewProvider,
      Provider<Repository> repositoryProvider) {
    assert viewProvider != null;
    this.viewProvider = viewProvider;
    assert repositoryProvider != null;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public FilterResultService get() {
    // Nothing is cached here: each get() builds a separate service from whatever the two providers
    // return.
    return new FilterResultService(viewProvider.get(), repositoryProvider.get());
  }

  public static Factory<FilterResultService> create(
      Provider<FilterResultContract.FilterResultView> viewProvider, Provider<Repository> repositoryProvider) {
    return new FilterResultService_Factory(viewProvider, repositoryProvider);
  }
}
