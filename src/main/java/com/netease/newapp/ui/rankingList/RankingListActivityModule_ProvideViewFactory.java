/*
 * Exposes RankingListActivityModule.provideView as a Factory. DaggerRankingListActivityComponent
 * wraps it in DoubleCheck, so in that component the module is asked only once.
 */
package com.netease.newapp.ui.rankingList;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class RankingListActivityModule_ProvideViewFactory
    implements Factory<AttentionContract.RankingListView> {
  private final RankingListActivityModule module;

  public RankingListActivityModule_ProvideViewFactory(RankingListActivityModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public AttentionContract.RankingListView get() {
    // A null view from the module fails here with NullPointerException rather than later in the
    // presenter.
    return Preconditions.checkNotNull(module.provideView(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<AttentionContract.RankingListView> create(RankingListActivityModule module) {
    return new RankingListActivityModule_ProvideViewFactory(module);
  }
}
