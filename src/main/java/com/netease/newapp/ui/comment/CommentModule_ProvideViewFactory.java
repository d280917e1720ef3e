/*
 * Dagger factory that supplies CommentContract2.View2 by calling CommentModule2.provideView on
 * each get, and throws with the given message if the result is null. create is a static shortcut
 * that wraps a module in a new factory.
 */
package com.netease.newapp.ui.comment;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CommentModule_ProvideViewFactory implements Factory<CommentContract2.View2> {
    private final CommentModule2 module;

    public CommentModule_ProvideViewFactory(CommentModule2 module) {
        assert module != null;
        this.module = module;
    }

    @Override
    public CommentContract2.View2 get() {
        return Preconditions.checkNotNull(module.provideView(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<CommentContract2.View2> create(CommentModule2 module) {
        return new CommentModule_ProvideViewFactory(module);
    }
}
