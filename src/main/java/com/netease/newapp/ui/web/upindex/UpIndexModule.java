/*
 * Module that stores the view given to its constructor and returns that same instance for every
 * UpIndexView request.
 */
package com.netease.newapp.ui.web.upindex;

import dagger.Module;
import dagger.Provides;

@Module
public class UpIndexModule {

    private UpIndexContract.UpIndexView view;

    public UpIndexModule(UpIndexContract.UpIndexView view) {
        this.view = view;
    }

    @Provides
    UpIndexContract.UpIndexView provideView() {
        return view;
    }

}
