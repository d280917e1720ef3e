package com.netease.newapp.ui.comment;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CommentActivityMembersInjector
        implements MembersInjector<CommentActivity> {
    private final Provider<CommentSubmitter> presenterProvider;

    public CommentActivityMembersInjector(
            Provider<CommentSubmitter> presenterProvider) {
        assert presenterProvider != null;
        this.presenterProvider = presenterProvider;
    }

    public static MembersInjector<CommentActivity> create(
            Provider<CommentSubmitter> presenterProvider) {
        return new CommentActivityMembersInjector(presenterProvider);
    }

    public void injectFields(CommentActivity instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.presenter = presenterProvider.get();
    }

    @Override
    public void injectMembers(CommentActivity instance) {
        injectFields(instance);
    }
}
