/*
 * Builds the object graph that supplies a DynamicFragment with its DynamicPresenter. The Builder
 * collects a DynamicModule and an AppComponent, and build() refuses to continue unless both are
 * set. initialize() chains the providers in dependency order: the module's view, the app-wide
 * repository, then the presenter built from both, and finally a members injector that inject()
 * uses to fill the fragment's fields.
 */
package com.netease.newapp.ui.dynamic;

import com.netease.newapp.common.AppComponent;
import com.netease.newapp.common.data.Repository;

import dagger.MembersInjector;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerDynamicComponent implements DynamicComponent {
  private Provider<DynamicContract.ContractView> presenterProvider;

  private Provider<Repository> repositoryProvider;

  private Provider<DynamicPresenter> dynamicPresenterProvider;

  private MembersInjector<DynamicFragment> dynamicFragmentMembersInjector;

  private DaggerDynamicComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {

    // DoubleCheck caches the module's view, so every presenter this component creates receives the
    // same instance.
    this.presenterProvider =
        dagger.internal.DoubleCheck.provider(DynamicModuleProvideFactory.create(builder.module));

    this.repositoryProvider =
        new RepositoryProvider(builder.appComponent);

    // This provider is not wrapped in DoubleCheck, so no caching happens at this level.
    this.dynamicPresenterProvider =
        DynamicPresenterFactory.create(presenterProvider, repositoryProvider);

    this.dynamicFragmentMembersInjector =
        DynamicFragmentMembersInjector.create(dynamicPresenterProvider);
  }

  @Override
  public void inject(DynamicFragment fragment) {
    dynamicFragmentMembersInjector.injectMembers(fragment);
  }

  public static final class Builder {
    private DynamicModule module;

    private AppComponent appComponent;

    private Builder() {}

    /**
     * Both setters must be called first; a missing dependency fails here with an
     * IllegalStateException naming its type, not later during injection.
     */
    public DynamicComponent build() {
      if (module == null) {
        throw new IllegalStateException(DynamicModule.class.getCanonicalName() + " must be set");
      }
      if (appComponent == null) {
        throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerDynamicComponent(this);
    }

    public Builder setModule(DynamicModule module) {
      // A null argument is rejected at once by checkNotNull rather than at build time.
      this.module = Preconditions.checkNotNull(module);
      return this;
    }

    public Builder setAppComponent(AppComponent appComponent) {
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
      // The repository is fetched from the AppComponent on every get() and is not cached here; a
      // null result throws a NullPointerException.
      return Preconditions.checkNotNull(appComponent.repository(), "Cannot return null from a non-@Nullable component method");
    }
  }
}
