/*
 * Supplies the callback given at construction; the fragment passes itself, so the presenter
 * receives the fragment.
 */
package com.netease.newapp.ui.topic.game;

import dagger.Module;
import dagger.Provides;

@Module
public class GameTopicModule {

    private GameTopicCallbacks.Callback2 callback;

    public GameTopicModule(GameTopicCallbacks.Callback2 callback) {
        this.callback = callback;
    }

    @Provides
    GameTopicCallbacks.Callback2 provideCallback() {
        return callback;
    }
}
