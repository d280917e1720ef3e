/*
 * Component that injects UpIndexPresenter into UpIndexFragment. Its Builder requires an
 * UpIndexModule and an AppComponent, and build throws if either is missing. initialize links a
 * cached view provider from the module, a Repository provider backed by the AppComponent, a
 * presenter factory using both, and a members injector. Each inject call creates a new presenter
 * that shares the cached view.
 */
package com.netease.newapp.ui.web.upindex;

import com.netease.newapp.common.AppComponent;
import com.netease.newapp.common.data.Repository;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerUpIndexComponent implements UpIndexComponent {
  private Provider<UpIndexContract.UpIndexView> viewProvider;

  private Provider<Repository> repositoryProvider;

  private Provider<UpIndexPresenter> upIndexPresenterProvider;

  private MembersInjector<UpIndexFragment> upIndexFragmentMembersInjector;

  private DaggerUpIndexComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {

    // DoubleCheck makes the module's view a single cached instance for the lifetime of this
    // component.
    this.viewProvider = DoubleCheck.provider(UpIndexViewProvider.create(builder.upIndexModule));

    // Repository is fetched from the AppComponent on every get, with no caching at this level.
    this.repositoryProvider = new RepositoryProvider(builder.appComponent);

    this.upIndexPresenterProvider =
        UpIndexPresenterProvider.create(viewProvider, repositoryProvider);

    this.upIndexFragmentMembersInjector =
        UpIndexMembersInjector.create(upIndexPresenterProvider);
  }

  @Override
  public void inject(UpIndexFragment fragment) {
    upIndexFragmentMembersInjector.injectMembers(fragment);
  }

  public static final class Builder {
    private UpIndexModule upIndexModule;

    private AppComponent appComponent;

    private Builder() {}

    public UpIndexComponent build() {
      // Checking in build means a missing dependency fails before any provider is wired.
      if (upIndexModule == null) {
        throw new IllegalStateException(
            UpIndexModule.class.getCanonicalName() + " must be set");
      }
      if (appComponent == null) {
        throw new IllegalStateException(
            AppComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerUpIndexComponent(this);
    }

    public Builder upIndexModule(UpIndexModule upIndexModule) {
      // A null argument is rejected immediately by checkNotNull instead of surfacing in build.
      this.upIndexModule = Preconditions.checkNotNull(upIndexModule);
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

    @Override
    public Repository get() {
      // A null repository from the AppComponent throws a NullPointerException with this message.
      return Preconditions.checkNotNull(
          appComponent.getRepository(), "Cannot return null from a non-@Nullable component method");
    }
  }
}
