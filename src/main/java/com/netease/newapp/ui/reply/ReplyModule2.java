/*
 * Keeps the view given to its constructor and supplies it whenever ReplyContract2.View2 is
 * requested.
 */
package com.netease.newapp.ui.reply;

import dagger.Module;
import dagger.Provides;

@Module
public class ReplyModule2 {
    ReplyContract2.View2 view;

    public ReplyModule2(ReplyContract2.View2 view) {
        this.view = view;
    }

    @Provides
    ReplyContract2.View2 provideView() {
        return view;
    }

}
