package com.netease.newapp.ui.rankingList;

import dagger.a.c;
import dagger.a.g;

public final class RankListFragmentModule_ProvideViewFactory
    implements c<AttentionContract.RankListFragView> {
  private final RankListFragmentModule module;

  public RankListFragmentModule_ProvideViewFactory(RankListFragmentModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public AttentionContract.RankListFragView get() {
    return g.a(module.provideView(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static c<AttentionContract.RankListFragView> create(RankListFragmentModule module) {
    return new RankListFragmentModule_ProvideViewFactory(module);
  }
}
