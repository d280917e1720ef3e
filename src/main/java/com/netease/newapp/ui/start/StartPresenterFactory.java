/*
 * Builds a StartPresenter from a callback provider and a repository provider. Every get makes a
 * new presenter and asks both providers again, so the factory keeps no instance of its own.
 */
package com.netease.newapp.ui.start;

import com.netease.newapp.common.data.Repository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class StartPresenterFactory implements Factory<StartPresenter> {
  private final Provider<StartContract.StartCallback> callbackProvider;

  private final Provider<Repository> repositoryProvider;

  public StartPresenterFactory(
      Provider<StartContract.StartCallback> callbackProvider,
      Provider<Repository> repositoryProvider) {
    assert callbackProvider != null;
    this.callbackProvider = callbackProvider;
    assert repositoryProvider != null;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public StartPresenter get() {
    return createPresenter();
  }

  public StartPresenter createPresenter() {
    return new StartPresenter(
        callbackProvider.get(),
        repositoryProvider.get());
  }

  /**
   * Entry point used by StartComponentImpl; it passes both providers unchanged to the constructor.
   */
  public static Factory<StartPresenter> create(
      Provider<StartContract.StartCallback> callbackProvider,
      Provider<Repository> repositoryProvider) {
    return new StartPresenterFactory(callbackProvider, repositoryProvider);
  }
}
