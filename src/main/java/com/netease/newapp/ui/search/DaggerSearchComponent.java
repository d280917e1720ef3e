/*
 * Wires SearchActivity's dependencies: the view comes from SearchModule and the repository from
 * AppComponent. Both go into a SearchPresenter, which the members injector assigns to the
 * activity. A Builder collects the module and the app component and refuses to build without
 * either, and initialize links the providers once per component.
 */
package com.netease.newapp.ui.search;

import com.netease.newapp.common.AppComponent;
import com.netease.newapp.common.data.Repository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DaggerSearchComponent implements SearchComponent {
  private Provider<SearchContract.View2> viewProvider;

  private Provider<Repository> repositoryProvider;

  private Provider<SearchPresenter> presenterProvider;

  private MembersInjector<SearchActivity> searchActivityMembersInjector;

  private DaggerSearchComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Order matters here: each provider is built from the ones above it, and the injector needs the
   * presenter provider.
   */
  private void initialize(final Builder builder) {
    this.viewProvider = dagger.internal.DoubleCheck.provider(SearchModuleViewFactory.create(builder.searchModule));
    this.repositoryProvider = new RepositoryProvider(builder.appComponent);
    this.presenterProvider =
        SearchPresenterFactory.create(viewProvider, repositoryProvider);
    this.searchActivityMembersInjector = SearchActivity_MembersInjector.create(presenterProvider);
  }

  @Override
  public void inject(SearchActivity searchActivity) {
    searchActivityMembersInjector.injectMembers(searchActivity);
  }

  public static final class Builder {
    private SearchModule searchModule;

    private AppComponent appComponent;

    private Builder() {}

    public SearchComponent build() {
      // Both inputs are required, and a missing one fails here with an IllegalStateException that
      // names the type.
      if (searchModule == null) {
        throw new IllegalStateException(SearchModule.class.getCanonicalName() + " must be set");
      }
      if (appComponent == null) {
        throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerSearchComponent(this);
    }

    public Builder searchModule(SearchModule searchModule) {
      // Passing null fails at once with NullPointerException instead of at build time.
      this.searchModule = dagger.internal.Preconditions.checkNotNull(searchModule);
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
      // The repository is fetched from the app component on every get, and a null result throws.
      return dagger.internal.Preconditions.checkNotNull(appComponent.repository(), "Cannot return null from a non-@Nullable component method");
    }
  }
}
