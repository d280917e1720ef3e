/*
 * Builds a new GamePlatFormPresenter on every get(), taking the callback and repository from their
 * providers at that moment.
 */
package com.netease.newapp.ui.gameplatform;

import com.netease.newapp.common.data.Repository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PresenterFactory implements Factory<GamePlatFormPresenter> {
  private final Provider<GamePlatFormContract.DataCallback> callbackProvider;
  
  private final Provider<Repository> repositoryProvider;
  
  public PresenterFactory(Provider<GamePlatFormContract.DataCallback> callbackProvider, Provider<Repository> repositoryProvider) {  
    // The provider arguments are checked only by assert, which runs only when assertions are
    // enabled.
    assert callbackProvider != null;
    this.callbackProvider = callbackProvider;
    assert repositoryProvider != null;
    this.repositoryProvider = repositoryProvider;
  }
  
  @Override
  public GamePlatFormPresenter get() {  
    // Nothing is cached here: two get() calls give two presenters, though both share the
    // component's cached callback.
    return new GamePlatFormPresenter(callbackProvider.get(), repositoryProvider.get());
  }

  public static Factory<GamePlatFormPresenter> create(Provider<GamePlatFormContract.DataCallback> callbackProvider, Provider<Repository> repositoryProvider) {  
    return new PresenterFactory(callbackProvider, repositoryProvider);
  }
}
