/*
 * Dagger factory for DynamicPresenter. It keeps providers for the view and the repository and asks
 * them for values only when a presenter is requested.
 */
package com.netease.newapp.ui.dynamic;

import com.netease.newapp.common.data.Repository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DynamicPresenterFactory implements Factory<DynamicPresenter> {

    private final Provider<DynamicContract.ContractView> viewProvider;
    private final Provider<Repository> repositoryProvider;

    public DynamicPresenterFactory(Provider<DynamicContract.ContractView> viewProvider, Provider<Repository> repositoryProvider) {
        assert viewProvider != null;
        this.viewProvider = viewProvider;
        assert repositoryProvider != null;
        this.repositoryProvider = repositoryProvider;
    }

    @Override
    public DynamicPresenter get() {
        return createPresenter();
    }

    /**
     * Each call builds a new presenter. The view and the repository are taken from their providers
     * at that moment, so whether these are shared depends on how those providers are bound.
     */
    public DynamicPresenter createPresenter() {
        return new DynamicPresenter(viewProvider.get(), repositoryProvider.get());
    }

    public static Factory<DynamicPresenter> create(
            javax.inject.Provider<DynamicContract.ContractView> viewProvider,
            javax.inject.Provider<Repository> repositoryProvider) {
        return new DynamicPresenterFactory(viewProvider, repositoryProvider);
    }
}
