/*
 * Builds the graph for the filter result fragment. The builder collects a FilterResultModule and
 * the app component, initialize chains the view and repository providers into a
 * FilterResultService factory and then a fragment injector, and inject passes a fragment to that
 * injector. The view is cached after the first request, while the repository is read from the app
 * component each time.
 */
package com.netease.newapp.ui.filter.result;

import com.netease.newapp.common.AppComponent;
import com.netease.newapp.common.data.Repository;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class FilterResultComponentImpl implements FilterResultComponent {
  private Provider<FilterResultContract.FilterResultView> provideViewProvider;
  private Provider<Repository> repositoryProvider;
  private Provider<FilterResultService> filterResultServiceProvider;
  private MembersInjector<FilterResultFragment> filterResultFragmentMembersInjector;

  private FilterResultComponentImpl(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * The view and repository providers must be built before the service factory, and the service
   * factory must exist before the fragment injector is created.
   */
  private void initialize(final Builder builder) {
    this.provideViewProvider =
        DoubleCheck.provider(FilterResultModule_ProvideViewFactory.create(builder.filterResultModule));
    this.repositoryProvider = new RepositoryProvider(builder.appComponent);
    // The view provider is passed first here and the repository provider second, the reverse of
    // the presenter wiring in the game result component.
    this.filterResultServiceProvider =
        FilterResultService_Factory.create(provideViewProvider, repositoryProvider);
    this.filterResultFragmentMembersInjector =
        FilterResultFragment_MembersInjector.create(filterResultServiceProvider);
  }

  @Override
  public void inject(FilterResultFragment fragment) {
    filterResultFragmentMembersInjector.injectMembers(fragment);
  }

  public static final class Builder {
    private FilterResultModule filterResultModule;
    private AppComponent appComponent;

    private Builder() {}

    /**
     * Refuses to build unless both the module and the app component were set, and throws
     * IllegalStateException naming the type that is missing.
     */
    public FilterResultComponent build() {
      if (filterResultModule == null) {
        throw new IllegalStateException(
            FilterResultModule.class.getCanonicalName() + " must be set");
      }
      if (appComponent == null) {
        throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
      }
      return new FilterResultComponentImpl(this);
    }

    public Builder filterResultModule(FilterResultModule filterResultModule) {
      this.filterResultModule = Preconditions.checkNotNull(filterResultModule);
      return this;
    }

    public Builder appComponent(AppComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }
  }

  private static class RepositoryProvider implements Provider<Repository> {
    private final AppComponent appComponent;

    RepositoryProvider(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    /**
     * Asks the app component on every call; a null repository raises NullPointerException with the
     * message below.
     */
    @Override
    public Repository get() {
      return Preconditions.checkNotNull(
          appComponent.repository(), "Cannot return null from a non-@Nullable component method");
    }
  }
}
