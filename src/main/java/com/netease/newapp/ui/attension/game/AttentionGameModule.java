/*
 * Dagger module that holds the view passed in at construction and provides it as the
 * AttentionGameView binding.
 */
package com.netease.newapp.ui.attension.game;

import dagger.Module;
import dagger.Provides;

@Module
public class AttentionGameModule {

    private AttentionGameContract.AttentionGameView view;

    public AttentionGameModule(AttentionGameContract.AttentionGameView view) {
        this.view = view;
    }

    @Provides
    AttentionGameContract.AttentionGameView provideView() {
        return view;
    }
}
