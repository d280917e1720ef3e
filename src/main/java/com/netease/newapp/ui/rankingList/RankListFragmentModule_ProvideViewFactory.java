/*
 * Adapts RankListFragmentModule.provideView to the Factory interface so the graph can ask for the
 * page view. Each get calls the module again and caches nothing.
 */
package com.netease.newapp.ui.rankingList;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class RankListFragmentModule_ProvideViewFactory
    implements Factory<AttentionContract.RankListFragView> {
  private final RankListFragmentModule module;

  public RankListFragmentModule_ProvideViewFactory(RankListFragmentModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public AttentionContract.RankListFragView get() {
    // A null view from the module raises NullPointerException here instead of reaching the
    // presenter.
    return Preconditions.checkNotNull(module.provideView(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<AttentionContract.RankListFragView> create(RankListFragmentModule module) {
    return new RankListFragmentModule_ProvideViewFactory(module);
  }
}
