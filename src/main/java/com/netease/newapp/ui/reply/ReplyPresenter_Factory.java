/*
 * Creates a ReplyPresenter each time get is called, from the view and repository that the two
 * providers return at that moment. Neither provider may be null.
 */
package com.netease.newapp.ui.reply;

import com.netease.newapp.common.data.Repository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ReplyPresenter_Factory implements Factory<ReplyPresenter> {
  private final Provider<ReplyContract.ReplyView> viewProvider;

  private final Provider<Repository> repositoryProvider;

  public ReplyPresenter_Factory(
      Provider<ReplyContract.ReplyView> viewProvider, Provider<Repository> repositoryProvider) {
    assert viewProvider != null;
    this.viewProvider = viewProvider;
    assert repositoryProvider != null;
    this.repositoryProvider = repositoryProvider;
  }

  /**
   * The view is read before the repository, matching the constructor's order, and each call yields
   * a separate presenter.
   */
  @Override
  public ReplyPresenter get() {
    return new ReplyPresenter(viewProvider.get(), repositoryProvider.get());
  }

  public static Factory<ReplyPresenter> create(
      Provider<ReplyContract.ReplyView> viewProvider, Provider<Repository> repositoryProvider) {
    return new ReplyPresenter_Factory(viewProvider, repositoryProvider);
  }
}
