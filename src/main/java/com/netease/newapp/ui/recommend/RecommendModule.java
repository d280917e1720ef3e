/*
 * Supplies the recommend view to the graph: the view given to the constructor is returned
 * unchanged, null included.
 */
package com.netease.newapp.ui.recommend;

import dagger.Module;
import dagger.Provides;

@Module
public class RecommendModule {
    private RecommendContract.View2 view;

    public RecommendModule(RecommendContract.View2 view) {
        this.view = view;
    }

    @Provides
    RecommendContract.View2 provideView() {
        return view;
    }
}
