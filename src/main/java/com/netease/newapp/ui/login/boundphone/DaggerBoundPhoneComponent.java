/*
 * Builds the dependency graph that fills a BoundPhoneActivity's injected members. A caller sets a
 * BoundPhoneModule and an AppComponent on the Builder, build() checks both and runs initialize(),
 * and inject() then hands the activity to the members injector. initialize() chains the providers
 * in dependency order: the view provider from the module and the repository provider from the
 * AppComponent feed the presenter factory, which backs the activity's members injector.
 */
package com.netease.newapp.ui.login.boundphone;

import com.netease.newapp.common.AppComponent;
import com.netease.newapp.common.data.Repository;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerBoundPhoneComponent implements BoundPhoneComponent {
  private Provider<BoundPhoneContract.View2> modelProvider;

  private Provider<Repository> repositoryProvider;

  private Provider<BoundPhonePresenter> presenterProvider;

  private MembersInjector<BoundPhoneActivity> boundPhoneActivityMembersInjector;

  private DaggerBoundPhoneComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {

    // DoubleCheck caches the wrapped factory's first result, so the module's view is read at most
    // once per component and shared by every presenter it builds.
    this.modelProvider =
        DoubleCheck.provider(BoundPhoneModule_ProvideViewFactory.create(builder.boundPhoneModule));

    this.repositoryProvider =
        new RepositoryProvider(builder.appComponent);

    // Created after both of its inputs, since the factory keeps these provider references.
    this.presenterProvider =
        BoundPhonePresenter_Factory.create(modelProvider, repositoryProvider);

    this.boundPhoneActivityMembersInjector =
        BoundPhoneActivity_MembersInjector.create(presenterProvider);
  }

  @Override
  public void inject(BoundPhoneActivity activity) {
    boundPhoneActivityMembersInjector.injectMembers(activity);
  }

  public static final class Builder {
    private BoundPhoneModule boundPhoneModule;

    private AppComponent appComponent;

    private Builder() {}

    /**
     * Both inputs are required, and a missing one throws IllegalStateException naming its class.
     */
    public BoundPhoneComponent build() {
      if (boundPhoneModule == null) {
        throw new IllegalStateException(BoundPhoneModule.class.getCanonicalName() + " must be set");
      }
      if (appComponent == null) {
        throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerBoundPhoneComponent(this);
    }

    public Builder boundPhoneModule(BoundPhoneModule boundPhoneModule) {
      this.boundPhoneModule = Preconditions.checkNotNull(boundPhoneModule);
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
     * Asks the AppComponent on every call, and a null result ends in NullPointerException.
     */
    @Override
    public Repository get() {
      return Preconditions.checkNotNull(appComponent.getRepository(),
          "Cannot return null from a non-@Nullable component method");
    }
  }
}
