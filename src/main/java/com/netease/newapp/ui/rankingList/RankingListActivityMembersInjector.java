/*
 * Sets RankingListActivity's presenter field from its provider and rejects a null activity with a
 * NullPointerException.
 */
package com.netease.newapp.ui.rankingList;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class RankingListActivityMembersInjector implements MembersInjector<RankingListActivity> {
  private final Provider<RankingListPresenter> presenterProvider;

  public RankingListActivityMembersInjector(Provider<RankingListPresenter> presenterProvider) {
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<RankingListActivity> create(
      Provider<RankingListPresenter> presenterProvider) {
    return new RankingListActivityMembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(RankingListActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Assigned directly, so presenter cannot be a private field.
    instance.presenter = presenterProvider.get();
  }
}
