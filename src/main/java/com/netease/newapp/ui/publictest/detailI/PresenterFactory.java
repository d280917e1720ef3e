/*
 * Dagger factory that builds a new PublicTestDetailPresenter on every get, taking a View2 and a
 * Repository from its two providers at that moment. It keeps no instance itself, so any reuse
 * comes only from the providers it is given, such as the DoubleCheck view provider in the
 * component.
 */
package com.netease.newapp.ui.publictest.detailI;

import com.netease.newapp.common.data.Repository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PresenterFactory implements Factory<PublicTestDetailPresenter> {
  private final Provider<PublicTestDetailContract.View2> viewProvider;

  private final Provider<Repository> repositoryProvider;

  public PresenterFactory(
      Provider<PublicTestDetailContract.View2> viewProvider,
      Provider<Repository> repositoryProvider) {
    assert viewProvider != null;
    this.viewProvider = viewProvider;
    assert repositoryProvider != null;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public PublicTestDetailPresenter get() {
    return new PublicTestDetailPresenter(viewProvider.get(), repositoryProvider.get());
  }

  public static Factory<PublicTestDetailPresenter> createFactory(
      Provider<PublicTestDetailContract.View2> viewProvider,
      Provider<Repository> repositoryProvider) {
    return new PresenterFactory(viewProvider, repositoryProvider);
  }
}
