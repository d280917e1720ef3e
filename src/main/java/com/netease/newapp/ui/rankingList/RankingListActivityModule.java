/*
 * Holds the ranking screen view given at construction and returns that same instance whenever the
 * graph needs a RankingListView.
 */
package com.netease.newapp.ui.rankingList;

import dagger.Module;
import dagger.Provides;

@Module
public class RankingListActivityModule {

    AttentionContract.RankingListView view;

    public RankingListActivityModule(AttentionContract.RankingListView view) {
        this.view = view;
    }

    @Provides
    AttentionContract.RankingListView provideView() {
        return view;
    }
}
