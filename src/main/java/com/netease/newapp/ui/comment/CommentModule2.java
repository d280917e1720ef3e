/*
 * Dagger module that keeps the view passed to its constructor and hands out that same instance
 * whenever CommentContract2.View2 is requested.
 */
package com.netease.newapp.ui.comment;

import dagger.Module;
import dagger.Provides;

@Module
public class CommentModule2 {

    private CommentContract2.View2 view;

    public CommentModule2(CommentContract2.View2 view) {
        this.view = view;
    }

    @Provides
    CommentContract2.View2 provideView() {
        return view;
    }

}
