/*
 * Creates a SendReplyPresenter on each get, from the view and repository that the two providers
 * return at that time. Both providers must be non-null.
 */
package com.netease.newapp.ui.reply;

import com.netease.newapp.common.data.Repository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SendReplyPresenter_Factory implements Factory<SendReplyPresenter> {
  private final Provider<ReplyContract2.View2> viewProvider;

  private final Provider<Repository> repositoryProvider;

  public SendReplyPresenter_Factory(
      Provider<ReplyContract2.View2> viewProvider, Provider<Repository> repositoryProvider) {
    assert viewProvider != null;
    this.viewProvider = viewProvider;
    assert repositoryProvider != null;
    this.repositoryProvider = repositoryProvider;
  }

  /**
   * Each call yields a separate presenter, and no instance is cached here.
   */
  @Override
  public SendReplyPresenter get() {
    return new SendReplyPresenter(viewProvider.get(), repositoryProvider.get());
  }

  /**
   * Static entry point that takes the same two providers as the constructor.
   */
  public static Factory<SendReplyPresenter> create(
      Provider<ReplyContract2.View2> viewProvider, Provider<Repository> repositoryProvider) {
    return new SendReplyPresenter_Factory(viewProvider, repositoryProvider);
  }
}
