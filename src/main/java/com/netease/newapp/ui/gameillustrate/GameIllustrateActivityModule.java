/*
 * Keeps the view given at construction and returns it for injection, so the presenter gets the
 * same activity that built the component.
 */
package com.netease.newapp.ui.gameillustrate;

import dagger.Module;
import dagger.Provides;

@Module
public class GameIllustrateActivityModule {
    GameIllustrateActivityContract.View2 view;

    public GameIllustrateActivityModule(GameIllustrateActivityContract.View2 view) {
        this.view = view;
    }

    @Provides
    GameIllustrateActivityContract.View2 provideView() {
        return view;
    }
}
