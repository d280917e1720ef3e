/*
 * Dagger members injector that writes a SearchDataSource into SearchFragment's presenter field.
 * Each injection asks the provider again, so what gets reused depends on that provider.
 */
package com.netease.newapp.ui.search;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SearchFragment_MembersInjector implements MembersInjector<SearchFragment> {
    private final Provider<SearchDataSource> dataSourceProvider;

    public SearchFragment_MembersInjector(Provider<SearchDataSource> dataSourceProvider) {
        assert dataSourceProvider != null;
        this.dataSourceProvider = dataSourceProvider;
    }

    public static MembersInjector<SearchFragment> create(Provider<SearchDataSource> dataSourceProvider) {
        return new SearchFragment_MembersInjector(dataSourceProvider);
    }

    @Override
    public void injectMembers(SearchFragment instance) {
       injectFragment(instance);
    }

    public void injectFragment(SearchFragment instance) {
        // A null fragment fails at once with a NullPointerException, before the provider is
        // touched.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.presenter = dataSourceProvider.get();
    }
}
