/*
 * Builds GameTopicPresenter on demand. Each get constructs a new presenter with the callback and
 * repository its two providers return at that moment. In GameTopicComponentImpl the callback
 * provider is cached, so all presenters share one callback, while the repository is fetched from
 * AppComponent on each call. create is the static entry point that component uses.
 */
package com.netease.newapp.ui.topic.game;

import com.netease.newapp.common.data.Repository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GameTopicPresenter_Factory implements Factory<GameTopicPresenter> {
  private final Provider<GameTopicCallbacks.Callback2> callbackProvider;

  private final Provider<Repository> repositoryProvider;

  public GameTopicPresenter_Factory(
      Provider<GameTopicCallbacks.Callback2> callbackProvider, Provider<Repository> repositoryProvider) {
    // The asserts only run when Java assertions are enabled; otherwise a null provider fails
    // later, on the first get.
    assert callbackProvider != null;
    this.callbackProvider = callbackProvider;
    assert repositoryProvider != null;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public GameTopicPresenter get() {
    return new GameTopicPresenter(callbackProvider.get(), repositoryProvider.get());
  }

  public static Factory<GameTopicPresenter> create(
      Provider<GameTopicCallbacks.Callback2> callbackProvider, Provider<Repository> repositoryProvider) {
    return new GameTopicPresenter_Factory(callbackProvider, repositoryProvider);
  }
}
