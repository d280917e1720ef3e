/*
 * Declares the component that injects RankingListActivity, using RankingListActivityModule and the
 * objects exposed by AppComponent.
 */
package com.netease.newapp.ui.rankingList;

import com.netease.newapp.common.AppComponent;

import dagger.Component;

@Component(
  dependencies = AppComponent.class,
  modules = {RankingListActivityModule.class}
)
public interface RankingListComponent {

  void inject(RankingListActivity rankingListActivity);
}
