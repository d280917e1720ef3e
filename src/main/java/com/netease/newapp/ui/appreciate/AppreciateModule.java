/*
 * Keeps the view passed in at construction and returns that same reference whenever the graph asks
 * for an AppreciateView.
 */
package com.netease.newapp.ui.appreciate;

import dagger.Module;
import dagger.Provides;

@Module
public class AppreciateModule {

    private AppreciateContract.AppreciateView view;

    public AppreciateModule(AppreciateContract.AppreciateView view) {
        this.view = view;
    }

    @Provides
    AppreciateContract.AppreciateView provideView(){
        return view;
    }

}
