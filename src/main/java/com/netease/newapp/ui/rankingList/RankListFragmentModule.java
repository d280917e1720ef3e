/*
 * Holds the page view passed in at construction and provides that same instance whenever the graph
 * asks for a RankListFragView.
 */
package com.netease.newapp.ui.rankingList;

import dagger.Module;
import dagger.Provides;

@Module
public class RankListFragmentModule  {

    AttentionContract.RankListFragView view;

    public RankListFragmentModule(AttentionContract.RankListFragView view) {
        this.view = view;
    }

    @Provides
    AttentionContract.RankListFragView provideView(){
        return view;
    }



}
