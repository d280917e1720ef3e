/*
 * Builds RankingListPresenter instances for injection, taking the repository and the view from
 * their providers on each get call, so every call yields a new presenter.
 */
package com.netease.newapp.ui.rankingList;

import com.netease.newapp.common.data.Repository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RankingListPresenterFactory implements Factory<RankingListPresenter> {
  private final Provider<Repository> repositoryProvider;

  private final Provider<AttentionContract.RankingListView> viewProvider;

  public RankingListPresenterFactory(
      Provider<Repository> repositoryProvider,
      Provider<AttentionContract.RankingListView> viewProvider) {
    // These asserts run only when assertions are enabled; otherwise a null provider fails later,
    // in get.
    assert repositoryProvider != null;
    this.repositoryProvider = repositoryProvider;
    assert viewProvider != null;
    this.viewProvider = viewProvider;
  }

  @Override
  public RankingListPresenter get() {
    return new RankingListPresenter(repositoryProvider.get(), viewProvider.get());
  }

  public static Factory<RankingListPresenter> create(
      Provider<Repository> repositoryProvider,
      Provider<AttentionContract.RankingListView> viewProvider) {
    return new RankingListPresenterFactory(repositoryProvider, viewProvider);
  }
}
