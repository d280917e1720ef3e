/*
 * Builds SoonOnSalePresenter instances for the injection graph by pulling the view and the
 * repository from their providers on each get call.
 */
package com.netease.newapp.ui.sales;

import com.netease.newapp.common.data.Repository;

import javax.inject.Provider;

public final class SoonOnSalePresenterFactory implements dagger.internal.Factory<SoonOnSalePresenter> {
  private final Provider<SoonOnSaleContract.View2> viewProvider;

  private final Provider<Repository> repositoryProvider;

  public SoonOnSalePresenterFactory(
      Provider<SoonOnSaleContract.View2> viewProvider,
      Provider<Repository> repositoryProvider) {
    // These null checks only run when the JVM has assertions enabled.
    assert viewProvider != null;
    this.viewProvider = viewProvider;
    assert repositoryProvider != null;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public SoonOnSalePresenter get() {
    // A new presenter is made on every call; nothing is cached here.
    return new SoonOnSalePresenter(viewProvider.get(), repositoryProvider.get());
  }

  public static dagger.internal.Factory<SoonOnSalePresenter> create(
      Provider<SoonOnSaleContract.View2> viewProvider,
      Provider<Repository> repositoryProvider) {
    return new SoonOnSalePresenterFactory(viewProvider, repositoryProvider);
  }
}
