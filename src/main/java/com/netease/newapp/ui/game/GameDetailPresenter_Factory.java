/*
 * Builds a new GameDetailPresenter on every get from a view provider and a repository provider,
 * passing them in the constructor's order of view, then repository. It holds no state beyond the
 * two providers and caches nothing.
 */
package com.netease.newapp.ui.game;

import com.netease.newapp.common.data.Repository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GameDetailPresenter_Factory implements Factory<GameDetailPresenter> {
  private final Provider<GameDetailContract.View2> viewProvider;
  private final Provider<Repository> repositoryProvider;

  public GameDetailPresenter_Factory(
      Provider<GameDetailContract.View2> viewProvider, Provider<Repository> repositoryProvider) {
    assert viewProvider != null;
    this.viewProvider = viewProvider;
    assert repositoryProvider != null;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public GameDetailPresenter get() {
    // Each call pulls both dependencies again; any caching lives in the providers.
    return new GameDetailPresenter(viewProvider.get(), repositoryProvider.get());
  }

  public static Factory<GameDetailPresenter> create(
      Provider<GameDetailContract.View2> viewProvider,
      Provider<Repository> repositoryProvider) {
    return new GameDetailPresenter_Factory(viewProvider, repositoryProvider);
  }
}
