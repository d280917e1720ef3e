/*
 * Dagger module that hands out the SearchService callback given to its constructor, returning that
 * same instance on every call.
 */
package com.netease.newapp.ui.search;

import dagger.Module;
import dagger.Provides;

@Module
public class SearchModule2 {
    private SearchServiceHolder.SearchService callback;

    public SearchModule2(SearchServiceHolder.SearchService callback) {
        this.callback = callback;
    }

    @Provides
    SearchServiceHolder.SearchService provideSearchService(){
        return callback;
    }


}
