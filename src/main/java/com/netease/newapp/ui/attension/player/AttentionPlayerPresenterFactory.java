/*
 * Dagger factory that builds an AttentionPlayerPresenter from a view provider and a repository
 * provider. Nothing is cached: every get() constructs a new presenter and reads both providers at
 * that moment.
 */
package com.netease.newapp.ui.attension.player;

import com.netease.newapp.common.data.Repository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AttentionPlayerPresenterFactory implements Factory<AttentionPlayerPresenter> {
  private final Provider<AttentionPlayerContract.View2> viewProvider;

  private final Provider<Repository> repositoryProvider;

  public AttentionPlayerPresenterFactory(Provider<AttentionPlayerContract.View2> viewProvider,
      Provider<Repository> repositoryProvider) {
    // These asserts run only when Java assertions are enabled. Otherwise a null provider shows up
    // later as a NullPointerException in get().
    assert viewProvider != null;
    this.viewProvider = viewProvider;
    assert repositoryProvider != null;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public AttentionPlayerPresenter get() {
    return new AttentionPlayerPresenter(viewProvider.get(), repositoryProvider.get());
  }

  public static Factory<AttentionPlayerPresenter> create(Provider<AttentionPlayerContract.View2> viewProvider,
      Provider<Repository> repositoryProvider) {
    return new AttentionPlayerPresenterFactory(viewProvider, repositoryProvider);
  }
}
