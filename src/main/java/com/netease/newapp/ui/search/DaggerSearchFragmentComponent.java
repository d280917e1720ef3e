/*
 * Wires SearchFragment's data source: SearchModule2 supplies the search service and AppComponent
 * supplies the repository. SearchDataSource_Factory combines both into the provider that the
 * members injector hands to the fragment. The Builder must receive both the module and the app
 * component before build, and initialize links the providers once.
 */
package com.netease.newapp.ui.search;

import com.netease.newapp.common.AppComponent;
import com.netease.newapp.common.data.Repository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DaggerSearchFragmentComponent implements SearchComponent2 {
  /**
   * This is a raw type: the provider is typed only as SearchService, without its result type.
   */
  private Provider<SearchServiceHolder.SearchService> viewProvider;

  private Provider<Repository> repositoryProvider;

  private Provider<SearchDataSource> presenterProvider;

  private MembersInjector<SearchFragment> searchFragmentMembersInjector;

  private DaggerSearchFragmentComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  private void initialize(final Builder builder) {
    // Each provider is built from the ones declared before it, so these lines cannot be reordered.
    this.viewProvider = dagger.internal.DoubleCheck.provider(SearchModule_ProvideSearchServiceFactory.create(builder.searchFragmentModule));
    this.repositoryProvider = new RepositoryProvider(builder.appComponent);
    this.presenterProvider =
        SearchDataSource_Factory.create(viewProvider, repositoryProvider);
    this.searchFragmentMembersInjector = SearchFragment_MembersInjector.create(presenterProvider);
  }

  @Override
  public void inject(SearchFragment searchFragment) {
    searchFragmentMembersInjector.injectMembers(searchFragment);
  }

  public static final class Builder {
    private SearchModule2 searchFragmentModule;

    private AppComponent appComponent;

    private Builder() {}

    public SearchComponent2 build() {
      // A missing module or app component fails here with an IllegalStateException that names the
      // type.
      if (searchFragmentModule == null) {
        throw new IllegalStateException(SearchModule2.class.getCanonicalName() + " must be set");
      }
      if (appComponent == null) {
        throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerSearchFragmentComponent(this);
    }

    public Builder searchFragmentModule(SearchModule2 searchFragmentModule) {
      // Null is rejected at once with NullPointerException.
      this.searchFragmentModule = dagger.internal.Preconditions.checkNotNull(searchFragmentModule);
      return this;
    }

    public Builder appComponent(AppComponent appComponent) {
      this.appComponent = dagger.internal.Preconditions.checkNotNull(appComponent);
      return this;
    }
  }

  private static class RepositoryProvider implements Provider<Repository> {
    private final AppComponent appComponent;

    RepositoryProvider(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public Repository get() {
      // The repository is read from the app component on every get, and a null result throws
      // rather than being injected.
      return dagger.internal.Preconditions.checkNotNull(appComponent.repository(), "Cannot return null from a non-@Nullable component method");
    }
  }
}
