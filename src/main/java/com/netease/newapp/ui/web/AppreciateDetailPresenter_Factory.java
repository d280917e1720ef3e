/*
 * Dagger factory that builds a new AppreciateDetailPresenter on every get() from the current
 * values of the view and Repository providers. The component passes in its DoubleCheck-wrapped
 * view provider, so all presenters share one view, while the repository is fetched from
 * AppComponent on each call.
 */
package com.netease.newapp.ui.web;

import com.netease.newapp.common.data.Repository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AppreciateDetailPresenter_Factory implements Factory<AppreciateDetailPresenter> {
    private final Provider<AppreciateDetailContract.AppreciateDetailView> viewProvider;

    private final Provider<Repository> repositoryProvider;

    public AppreciateDetailPresenter_Factory(Provider<AppreciateDetailContract.AppreciateDetailView> viewProvider, Provider<Repository> repositoryProvider) {
        // These null checks run only when Java assertions are enabled. Otherwise a null provider
        // shows up as a NullPointerException on the first get().
        assert viewProvider != null;
        this.viewProvider = viewProvider;
        assert repositoryProvider != null;
        this.repositoryProvider = repositoryProvider;
    }

    @Override
    public AppreciateDetailPresenter get() {
        return new AppreciateDetailPresenter(viewProvider.get(), repositoryProvider.get());
    }

    public static Factory<AppreciateDetailPresenter> create(Provider<AppreciateDetailContract.AppreciateDetailView> viewProvider, Provider<Repository> repositoryProvider) {
        return new AppreciateDetailPresenter_Factory(viewProvider, repositoryProvider);
    }
}
