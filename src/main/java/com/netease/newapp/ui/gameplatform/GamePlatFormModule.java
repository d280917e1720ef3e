/*
 * Hands one fixed callback, given at construction, to the injection graph; the fragment passes
 * itself in here.
 */
package com.netease.newapp.ui.gameplatform;

import dagger.Module;
import dagger.Provides;

@Module
public class GamePlatFormModule {
    private GamePlatFormContract.DataCallback callback;

    public GamePlatFormModule(GamePlatFormContract.DataCallback callback) {
        this.callback = callback;
    }

    @Provides
    GamePlatFormContract.DataCallback provideCallback() {
        return this.callback;
    }
}
