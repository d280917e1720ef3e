/*
 * Dagger module that hands out the view given to its constructor as the FilterResultView binding
 * that FilterResultService needs.
 */
package com.netease.newapp.ui.filter.result;

import dagger.Module;
import dagger.Provides;

@Module
public class FilterResultModule {
    private FilterResultContract.FilterResultView view;
    public FilterResultModule(FilterResultContract.FilterResultView view) {
        this.view = view;
    }

    @Provides
    FilterResultContract.FilterResultView provideView() {
        return view;
    }
}
