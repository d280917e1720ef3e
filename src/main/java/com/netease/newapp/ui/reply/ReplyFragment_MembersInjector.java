/*
 * Fills the presenter field of a ReplyFragment from a ReplyPresenter provider; the fragment
 * component builds it through create.
 */
package com.netease.newapp.ui.reply;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ReplyFragment_MembersInjector implements MembersInjector<ReplyFragment> {
  private final Provider<ReplyPresenter> presenterProvider;

  public ReplyFragment_MembersInjector(Provider<ReplyPresenter> presenterProvider) {
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
  }

  /**
   * Fails fast with NullPointerException on a null fragment. Otherwise it stores whatever the
   * provider returns at the time of the call.
   */
  @Override
  public void injectMembers(ReplyFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.presenter = presenterProvider.get();
  }

  public static MembersInjector<ReplyFragment> create(Provider<ReplyPresenter> presenterProvider) {
    return new ReplyFragment_MembersInjector(presenterProvider);
  }
}
