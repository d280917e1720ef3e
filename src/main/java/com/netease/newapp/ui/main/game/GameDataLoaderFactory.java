/*
 * Creates GameDataLoader instances from a view provider and a repository provider. Both providers
 * are read at the moment of creation, not at construction.
 */
package com.netease.newapp.ui.main.game;

import com.netease.newapp.common.data.Repository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GameDataLoaderFactory implements Factory<GameDataLoader> {
  private final Provider<GameContract.GameView> viewProvider;
  
  private final Provider<Repository> repositoryProvider;
  
  public GameDataLoaderFactory(Provider<GameContract.GameView> viewProvider, Provider<Repository> repositoryProvider) {  
    // Assertions run only when enabled, so a null provider can otherwise slip through and fail
    // later at get().
    assert viewProvider != null;
    this.viewProvider = viewProvider;
    assert repositoryProvider != null;
    this.repositoryProvider = repositoryProvider;
  }
  
  @Override
  public GameDataLoader get() {  
    // Returns a new loader on each call; any reuse has to come from a wrapper such as DoubleCheck.
    return new GameDataLoader(viewProvider.get(), repositoryProvider.get());
  }
  
  public static Factory<GameDataLoader> create(Provider<GameContract.GameView> viewProvider, Provider<Repository> repositoryProvider) {  
    return new GameDataLoaderFactory(viewProvider, repositoryProvider);
  }

  /**
   * Does the same work as get().
   */
  public GameDataLoader newInstance() {
    return new GameDataLoader(viewProvider.get(), repositoryProvider.get());
  }

}
