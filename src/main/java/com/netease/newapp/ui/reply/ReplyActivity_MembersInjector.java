/*
 * Fills the presenter field of a ReplyActivity from a SendReplyPresenter provider; create is the
 * static way to wrap a provider.
 */
package com.netease.newapp.ui.reply;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ReplyActivity_MembersInjector implements MembersInjector<ReplyActivity> {
  private final Provider<SendReplyPresenter> presenterProvider;

  public ReplyActivity_MembersInjector(Provider<SendReplyPresenter> presenterProvider) {
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
  }

  /**
   * Rejects a null activity with NullPointerException before it touches the provider. Each call
   * asks the provider for a presenter again.
   */
  @Override
  public void injectMembers(ReplyActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.presenter = presenterProvider.get();
  }

  public static MembersInjector<ReplyActivity> create(
      Provider<SendReplyPresenter> presenterProvider) {
    return new ReplyActivity_MembersInjector(presenterProvider);
  }
}
