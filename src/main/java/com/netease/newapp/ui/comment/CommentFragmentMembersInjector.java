package com.netease.newapp.ui.comment;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CommentFragmentMembersInjector
        implements MembersInjector<CommentFragment> {
    private final Provider<CommentPresenter> presenterProvider;

    public CommentFragmentMembersInjector(
            Provider<CommentPresenter> presenterProvider) {
        assert presenterProvider != null;
        this.presenterProvider = presenterProvider;
    }

    public static MembersInjector<CommentFragment> create(
            Provider<CommentPresenter> presenterProvider) {
        return new CommentFragmentMembersInjector(presenterProvider);
    }

    public void injectFields(CommentFragment instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.presenter = presenterProvider.get();
    }

    @Override
    public void injectMembers(CommentFragment instance) {
        injectFields(instance);
    }
}
