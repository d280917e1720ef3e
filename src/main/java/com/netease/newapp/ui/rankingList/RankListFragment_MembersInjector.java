/*
 * Fills the presenter field of a RankListFragment from a provider, so the fragment receives
 * whatever instance that provider yields at injection time.
 */
package com.netease.newapp.ui.rankingList;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class RankListFragment_MembersInjector
    implements MembersInjector<RankListFragment> {
  private final Provider<RankListPresenter> presenterProvider;

  public RankListFragment_MembersInjector(Provider<RankListPresenter> presenterProvider) {
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<RankListFragment> create(
      Provider<RankListPresenter> presenterProvider) {
    return new RankListFragment_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(RankListFragment instance) {
    // A null fragment is rejected before the provider is touched.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // get is called once per injection, so whether two fragments share a presenter depends on the
    // provider passed in.
    instance.presenter = presenterProvider.get();
  }
}
