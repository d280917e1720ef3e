package com.netease.newapp.ui.comment;

import com.netease.newapp.common.data.Repository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CommentSubmitterFactory
        implements Factory<CommentSubmitter> {
    private final Provider<CommentContract.View2> viewProvider;
    private final Provider<Repository> repositoryProvider;

    public CommentSubmitterFactory(
            Provider<CommentContract.View2> viewProvider,
            Provider<Repository> repositoryProvider) {
        assert viewProvider != null;
        this.viewProvider = viewProvider;
        assert repositoryProvider != null;
        this.repositoryProvider = repositoryProvider;
    }

    public CommentSubmitter createSubmitter() {
        return new CommentSubmitter(viewProvider.get(), repositoryProvider.get());
    }

    public static Factory<CommentSubmitter> create(
            Provider<CommentContract.View2> viewProvider,
            Provider<Repository> repositoryProvider) {
        return new CommentSubmitterFactory(viewProvider, repositoryProvider);
    }

    @Override
    public CommentSubmitter get() {
        return createSubmitter();
    }
}
