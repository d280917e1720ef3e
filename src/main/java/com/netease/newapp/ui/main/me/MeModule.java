/*
 * Dagger module that hands the view given to its constructor to the Me graph.
 */
package com.netease.newapp.ui.main.me;

import dagger.Module;
import dagger.Provides;

@Module
public class MeModule {

    private MeContract.MeView view;

    public MeModule(MeContract.MeView view) {
        this.view = view;
    }

    @Provides
    MeContract.MeView provideView() {
        return view;
    }
}
