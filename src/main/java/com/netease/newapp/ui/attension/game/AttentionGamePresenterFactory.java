/*
 * Builds AttentionGamePresenter on demand: every get() constructs a new presenter, pulling the
 * view and repository from their providers at that moment instead of caching them.
 */
package com.netease.newapp.ui.attension.game;

import com.netease.newapp.common.data.Repository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AttentionGamePresenterFactory implements Factory<AttentionGamePresenter> {
  private final Provider<AttentionGameContract.AttentionGameView> viewProvider;

  private final Provider<Repository> repositoryProvider;

  public AttentionGamePresenterFactory(
      Provider<AttentionGameContract.AttentionGameView> viewProvider,
      Provider<Repository> repositoryProvider) {
    // assert is checked only when Java assertions are enabled, so a null provider may otherwise
    // surface later as a NullPointerException in get().
    assert viewProvider != null;
    this.viewProvider = viewProvider;
    assert repositoryProvider != null;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public AttentionGamePresenter get() {
    return new AttentionGamePresenter(viewProvider.get(), repositoryProvider.get());
  }

  public static Factory<AttentionGamePresenter> create(
      Provider<AttentionGameContract.AttentionGameView> viewProvider,
      Provider<Repository> repositoryProvider) {
    return new AttentionGamePresenterFactory(viewProvider, repositoryProvider);
  }
}
