/*
 * Dagger Factory that yields the SearchService from a SearchModule2. get delegates to
 * provideSearchService, which throws NullPointerException with the given message if the module
 * returns null.
 */
package com.netease.newapp.ui.search;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SearchModule_ProvideSearchServiceFactory implements Factory {
    private final SearchModule2 module;

    public SearchModule_ProvideSearchServiceFactory(SearchModule2 module) {
    // Asserts only run when the JVM enables them; otherwise a null module surfaces as a
    // NullPointerException at the first get.
    assert module != null;
    this.module = module;
  }

    @Override
    public Object get(){
    return provideSearchService();
  }


    public SearchServiceHolder.SearchService provideSearchService() {
        return Preconditions.checkNotNull(
                module.provideSearchService(), "Cannot return null from a non-@Nullable @Provides method");
  }

    public static Factory<SearchServiceHolder.SearchService> create(SearchModule2 module) {
        return new SearchModule_ProvideSearchServiceFactory(module);
  }
}
