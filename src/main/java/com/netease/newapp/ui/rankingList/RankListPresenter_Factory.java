/*
 * Builds a new RankListPresenter on every get, taking the page view and the repository from their
 * providers at that moment rather than at construction.
 */
package com.netease.newapp.ui.rankingList;

import com.netease.newapp.common.data.Repository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RankListPresenter_Factory implements Factory<RankListPresenter> {
  private final Provider<AttentionContract.RankListFragView> viewProvider;

  private final Provider<Repository> repositoryProvider;

  public RankListPresenter_Factory(
      Provider<AttentionContract.RankListFragView> viewProvider,
      Provider<Repository> repositoryProvider) {
    // These asserts only run when assertions are enabled; otherwise a null provider fails on the
    // first get.
    assert viewProvider != null;
    this.viewProvider = viewProvider;
    assert repositoryProvider != null;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public RankListPresenter get() {
    return new RankListPresenter(viewProvider.get(), repositoryProvider.get());
  }

  public static Factory<RankListPresenter> create(
      Provider<AttentionContract.RankListFragView> viewProvider,
      Provider<Repository> repositoryProvider) {
    return new RankListPresenter_Factory(viewProvider, repositoryProvider);
  }
}
