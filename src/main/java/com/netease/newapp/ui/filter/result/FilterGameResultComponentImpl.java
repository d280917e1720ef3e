/*
 * Builds the object graph for the filter game result screen. A builder collects the module and the
 * app component, initialize chains the repository and view providers into a presenter factory and
 * then an activity injector, and inject hands an activity to that injector. The view provider is
 * wrapped so the module is asked for the view once. The repository is fetched from the app
 * component on every request.
 */
package com.netease.newapp.ui.filter.result;

import com.netease.newapp.common.AppComponent;
import com.netease.newapp.common.data.Repository;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class FilterGameResultComponentImpl implements FilterGameResultComponent {
  private Provider<Repository> repositoryProvider;
  private Provider<FilterGameResultContract.View2> provideViewProvider;
  private Provider<FilterGameResultPresenter> filterGameResultPresenterProvider;
  private MembersInjector<FilterGameResultActivity> filterGameResultActivityMembersInjector;

  private FilterGameResultComponentImpl(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Order matters here: the presenter factory captures the repository and view providers, and the
   * activity injector captures the presenter factory, so each must exist before the next is made.
   */
  private void initialize(final Builder builder) {
    this.repositoryProvider = new RepositoryProvider(builder.appComponent);
    // DoubleCheck caches the first view returned, so every presenter built by this component gets
    // the same view instance.
    this.provideViewProvider =
        DoubleCheck.provider(FilterGameResultModule_ProvideViewFactory.create(builder.filterGameResultModule));
    this.filterGameResultPresenterProvider =
        FilterGameResultPresenter_Factory.create(repositoryProvider, provideViewProvider);
    this.filterGameResultActivityMembersInjector =
        FilterGameResultActivity_MembersInjector.create(filterGameResultPresenterProvider);
  }

  @Override
  public void inject(FilterGameResultActivity activity) {
    filterGameResultActivityMembersInjector.injectMembers(activity);
  }

  public static final class Builder {
    private FilterGameResultModule filterGameResultModule;
    private AppComponent appComponent;

    private Builder() {}

    /**
     * Both dependencies must be set before build. A missing one fails here with
     * IllegalStateException naming its type, instead of failing later during injection.
     */
    public FilterGameResultComponent build() {
      if (filterGameResultModule == null) {
        throw new IllegalStateException(
            FilterGameResultModule.class.getCanonicalName() + " must be set");
      }
      if (appComponent == null) {
        throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
      }
      return new FilterGameResultComponentImpl(this);
    }

    public Builder filterGameResultModule(FilterGameResultModule filterGameResultModule) {
      this.filterGameResultModule = Preconditions.checkNotNull(filterGameResultModule);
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
     * Delegates to the app component on every call and throws NullPointerException with the
     * message below if it returns null.
     */
    @Override
    public Repository get() {
      return Preconditions.checkNotNull(
          appComponent.repository(), "Cannot return null from a non-@Nullable component method");
    }
  }
}
