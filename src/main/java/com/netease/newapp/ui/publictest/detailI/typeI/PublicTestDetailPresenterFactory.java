package com.netease.newapp.ui.publictest.detailI.typeI;

import com.netease.newapp.common.data.Repository;

import dagger.a.c;

import javax.inject.Provider;

public final class PublicTestDetailPresenterFactory implements c<PublicTestDetailPresenter> {
    private final Provider<PublicTestDetailContract.View2> viewProvider;
    private final Provider<Repository> repositoryProvider;

    public PublicTestDetailPresenterFactory(
            Provider<PublicTestDetailContract.View2> viewProvider, Provider<Repository> repositoryProvider) {
        assert viewProvider != null;
        this.viewProvider = viewProvider;
        assert repositoryProvider != null;
        this.repositoryProvider = repositoryProvider;
    }

    @Override
    public PublicTestDetailPresenter get() {
        return new PublicTestDetailPresenter(
                viewProvider.get(), repositoryProvider.get());
    }

    public static c<PublicTestDetailPresenter> create(
            Provider<PublicTestDetailContract.View2> viewProvider, Provider<Repository> repositoryProvider) {
        return new PublicTestDetailPresenterFactory(viewProvider, repositoryProvider);
    }
}
