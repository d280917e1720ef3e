/*
 * Keeps the fragment passed in at construction and returns it for injection, so the presenter
 * talks to that same fragment.
 */
package com.netease.newapp.ui.gameillustrate;

import dagger.Module;
import dagger.Provides;

@Module
public class GameIllustrateFragmentModule {

    private GameIllustrateFragmentContract.View2 view;

    public GameIllustrateFragmentModule(GameIllustrateFragmentContract.View2 view) {
        this.view = view;
    }

    @Provides
    GameIllustrateFragmentContract.View2 provideView() {
        return view;
    }
}
