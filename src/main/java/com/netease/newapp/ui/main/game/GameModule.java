/*
 * Dagger module that hands the view given to its constructor to the game graph.
 */
package com.netease.newapp.ui.main.game;

import dagger.Module;
import dagger.Provides;

@Module
public class GameModule {

    private GameContract.GameView view;

    public GameModule(GameContract.GameView view) {
        this.view = view;
    }

    @Provides
    GameContract.GameView provideView() {
        return view;
    }
}
