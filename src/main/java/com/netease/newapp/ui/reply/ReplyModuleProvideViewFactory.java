/*
 * Dagger factory that supplies the ReplyContract.ReplyView held by a ReplyModule. get() delegates
 * to provideView, which calls the module on every request (nothing is cached here) and throws a
 * NullPointerException with a message if the module returns null. create is the static way to
 * obtain an instance.
 */
package com.netease.newapp.ui.reply;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ReplyModuleProvideViewFactory implements Factory<ReplyContract.ReplyView> {
    private final ReplyModule module;

    public ReplyModuleProvideViewFactory(ReplyModule module) {
        assert module != null;
        this.module = module;
    }

    @Override
    public ReplyContract.ReplyView get() {
        return provideView();
    }

    public ReplyContract.ReplyView provideView() {
        return Preconditions.checkNotNull(
                module.provideView(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<ReplyContract.ReplyView> create(ReplyModule module) {
        return new ReplyModuleProvideViewFactory(module);
    }
}
