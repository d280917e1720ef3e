/*
 * Builds a PlatformPresenter from a view provider and a repository provider, asking both again on
 * every get, so each call constructs a new presenter.
 */
package com.netease.newapp.ui.platform;

import javax.inject.Provider;

public final class PlatformPresenterFactory implements dagger.internal.Factory<com.netease.newapp.ui.platform.PlatformPresenter> {
    private final Provider<com.netease.newapp.ui.platform.PlatformContract.View2> viewProvider;

    private final Provider<com.netease.newapp.common.data.Repository> repositoryProvider;

    @Override
    public com.netease.newapp.ui.platform.PlatformPresenter get() {
        return newInstance();
    }

    public PlatformPresenterFactory(Provider<com.netease.newapp.ui.platform.PlatformContract.View2> viewProvider, Provider<com.netease.newapp.common.data.Repository> repositoryProvider) {
        assert viewProvider != null;
        this.viewProvider = viewProvider;
        assert repositoryProvider != null;
        this.repositoryProvider = repositoryProvider;
    }

    /**
     * Every get comes here. In DaggerPlatformActivityComponent the repository provider reads
     * straight from AppComponent.repository().
     */
    public com.netease.newapp.ui.platform.PlatformPresenter newInstance() {
        return new com.netease.newapp.ui.platform.PlatformPresenter(viewProvider.get(), repositoryProvider.get());
    }

    public static dagger.internal.Factory<com.netease.newapp.ui.platform.PlatformPresenter> create(Provider<com.netease.newapp.ui.platform.PlatformContract.View2> viewProvider, Provider<com.netease.newapp.common.data.Repository> repositoryProvider) {
        return new PlatformPresenterFactory(viewProvider, repositoryProvider);
    }
}
