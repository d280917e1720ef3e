/*
 * Dagger Factory that builds SearchDataSource from two providers, one for the search callback and
 * one for the Repository.
 */
package com.netease.newapp.ui.search;

import com.netease.newapp.common.data.Repository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SearchDataSource_Factory implements Factory<SearchDataSource> {
    private final Provider<SearchServiceHolder.SearchService> serviceProvider;
    private final Provider<Repository> repositoryProvider;

    @Override
    public SearchDataSource get() {
        return createDataSource();
    }

    public SearchDataSource_Factory(
            Provider<SearchServiceHolder.SearchService> serviceProvider,
            Provider<Repository> repositoryProvider) {
        // Asserts run only with assertions enabled, so null providers otherwise fail later inside
        // createDataSource.
        assert serviceProvider != null;
        this.serviceProvider = serviceProvider;
        assert repositoryProvider != null;
        this.repositoryProvider = repositoryProvider;
    }


    public SearchDataSource createDataSource() {
        return new SearchDataSource(serviceProvider.get(), repositoryProvider.get());
    }

    public static Factory<SearchDataSource> create(
            Provider<SearchServiceHolder.SearchService> serviceProvider,
            Provider<Repository> repositoryProvider) {
        return new SearchDataSource_Factory(serviceProvider, repositoryProvider);
    }
}
