/*
 * Dagger module that keeps the view given to its constructor and supplies that same instance
 * wherever the view contract is injected.
 */
package com.netease.newapp.ui.web;

import dagger.Module;
import dagger.Provides;

@Module
public class AppreciateDetailModule {
    private AppreciateDetailContract.AppreciateDetailView view;

    public AppreciateDetailModule(AppreciateDetailContract.AppreciateDetailView view) {
        this.view = view;
    }

    @Provides
    AppreciateDetailContract.AppreciateDetailView provideView() {
        return view;
    }
}
