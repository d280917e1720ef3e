/*
 * Supplies the view given to the constructor as the AttentionPlayerContract.View2 binding;
 * provideView returns that same instance every time.
 */
package com.netease.newapp.ui.attension.player;

import dagger.Module;
import dagger.Provides;

@Module
public class ChildPlayerModule {

    private AttentionPlayerContract.View2 view;

    public ChildPlayerModule(AttentionPlayerContract.View2 view) {
        this.view = view;
    }

    @Provides
    AttentionPlayerContract.View2 provideView() {
        return view;
    }
}
