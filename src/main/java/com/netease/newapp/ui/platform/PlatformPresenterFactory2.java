/*
 * A factory that builds a new PlatformPresenter2 on each get(), taking the view and the repository
 * from two providers.
 */
package com.netease.newapp.ui.platform;

import com.netease.newapp.common.data.Repository;

import javax.inject.Provider;

public final class PlatformPresenterFactory2 implements dagger.internal.Factory {

    private final Provider<PlatformContract2.PlatformView> viewProvider;
    private final Provider<Repository> repositoryProvider;

    @Override
    public Object get() {
        return createPresenter();
    }

    public PlatformPresenterFactory2(Provider<PlatformContract2.PlatformView> viewProvider, Provider<Repository> repositoryProvider) {
        // These asserts are checked only when assertions are enabled.
        assert viewProvider!=null;
        this.viewProvider = viewProvider;
        assert repositoryProvider!=null;
        this.repositoryProvider = repositoryProvider;
    }

    /**
     * Each call asks both providers again, so every presenter gets whatever they return at that
     * moment.
     */
    public PlatformPresenter2 createPresenter() {
        return new PlatformPresenter2(viewProvider.get(), repositoryProvider.get());
    }

    public static dagger.internal.Factory<PlatformPresenter2> create(Provider<PlatformContract2.PlatformView> viewProvider, Provider<Repository> repositoryProvider) {
        return new PlatformPresenterFactory2(viewProvider, repositoryProvider);
    }
}
