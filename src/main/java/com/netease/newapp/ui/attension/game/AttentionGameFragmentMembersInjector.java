/*
 * Fills the presenter field of an AttentionGameFragment from the provider given at construction;
 * each injectMembers call takes a fresh get() from that provider, so whether fragments share a
 * presenter depends on that provider.
 */
package com.netease.newapp.ui.attension.game;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AttentionGameFragmentMembersInjector implements MembersInjector<AttentionGameFragment> {
  private final Provider<AttentionGamePresenter> presenterProvider;

  public AttentionGameFragmentMembersInjector(Provider<AttentionGamePresenter> presenterProvider) {
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<AttentionGameFragment> create(Provider<AttentionGamePresenter> presenterProvider) {
    return new AttentionGameFragmentMembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(AttentionGameFragment instance) {
    // A null fragment is rejected with NullPointerException before the provider is touched.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.presenter = presenterProvider.get();
  }
}
