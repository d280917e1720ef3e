/*
 * Creates a new presenter on each get from the current view and repository, so repeated injections
 * never share a presenter. With the component's cached view provider, they do all share one view.
 * The static create is the entry point the component uses.
 */
package com.netease.newapp.ui.publictest.detailI.typeI;

import com.netease.newapp.common.data.Repository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PublicTestDetailPresenterFactory implements Factory<PublicTestDetailPresenter> {
    private final Provider<PublicTestDetailContract.View2> viewProvider;
    private final Provider<Repository> repositoryProvider;

    public PublicTestDetailPresenterFactory(
            Provider<PublicTestDetailContract.View2> viewProvider, Provider<Repository> repositoryProvider) {
        assert viewProvider != null;
        this.viewProvider = viewProvider;
        assert repositoryProvider != null;
        this.repositoryProvider = repositoryProvider;
    }

    /**
     * Each call asks the repository provider anew, which in turn queries the app component every
     * time.
     */
    @Override
    public PublicTestDetailPresenter get() {
        return new PublicTestDetailPresenter(
                viewProvider.get(), repositoryProvider.get());
    }

    public static Factory<PublicTestDetailPresenter> create(
            Provider<PublicTestDetailContract.View2> viewProvider, Provider<Repository> repositoryProvider) {
        return new PublicTestDetailPresenterFactory(viewProvider, repositoryProvider);
    }
}
