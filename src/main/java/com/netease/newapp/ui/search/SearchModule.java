/*
 * Supplies to the graph the view passed to its constructor; SearchActivity passes itself.
 */
package com.netease.newapp.ui.search;

import dagger.Module;
import dagger.Provides;

@Module
public class SearchModule {
    public SearchModule(SearchContract.View2 view) {
        this.view = view;
    }

    SearchContract.View2 view;

    @Provides
    SearchContract.View2 provideView() {
        return view;
    }
}
