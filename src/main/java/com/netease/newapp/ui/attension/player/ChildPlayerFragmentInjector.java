/*
 * Fills the presenter field of a ChildPlayerFragment from a presenter provider, and injectMembers
 * just forwards to injectFragment.
 */
package com.netease.newapp.ui.attension.player;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ChildPlayerFragmentInjector implements MembersInjector<ChildPlayerFragment> {
  private final Provider<AttentionPlayerPresenter> presenterProvider;

  public ChildPlayerFragmentInjector(Provider<AttentionPlayerPresenter> presenterProvider) {
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
  }

  @Override
  public void injectMembers(ChildPlayerFragment instance) {
    injectFragment(instance);
  }

  public static MembersInjector<ChildPlayerFragment> create(Provider<AttentionPlayerPresenter> presenterProvider) {
    return new ChildPlayerFragmentInjector(presenterProvider);
  }

  /**
   * Rejects a null fragment before touching it. Each call asks the provider again, so with the
   * plain presenter factory every injection assigns a fresh presenter, and the presenter field
   * must stay non-private for this direct assignment.
   */
  public void injectFragment(ChildPlayerFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
          instance.presenter = presenterProvider.get();
  }
}
