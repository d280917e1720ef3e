package com.netease.newapp.ui.rankingList;

import dagger.a.c;
import dagger.a.g;

public final class RankingListActivityModule_ProvideViewFactory
    implements c<AttentionContract.RankingListView> {
  private final RankingListActivityModule module;

  public RankingListActivityModule_ProvideViewFactory(RankingListActivityModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public AttentionContract.RankingListView get() {
    return g.a(module.provideView(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static c<AttentionContract.RankingListView> create(RankingListActivityModule module) {
    return new RankingListActivityModule_ProvideViewFactory(module);
  }
}
