/*
 * Dagger component that wires AuthenticateActivity: the view comes from AuthenticateModule and the
 * Repository from AppComponent. The presenter factory combines them, and the members injector sets
 * the activity's presenter. The Builder needs both the module and the AppComponent. initialize
 * builds the whole provider chain once, so inject only runs it.
 */
package com.netease.newapp.ui.authenticate;

import com.netease.newapp.common.AppComponent;
import com.netease.newapp.common.data.Repository;

import dagger.MembersInjector;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerAuthenticateComponent implements AuthenticateComponent {
  private Provider<AuthenticateContract.AuthenticateView> viewProvider;

  private Provider<Repository> repositoryProvider;

  private Provider<AuthenticatePresenter> presenterProvider;

  private MembersInjector<AuthenticateActivity> membersInjector;

  private DaggerAuthenticateComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Providers are created in dependency order: the presenter factory needs the view and repository
   * providers already set, and the injector needs the presenter factory.
   */
  private void initialize(final Builder builder) {

    this.viewProvider = dagger.internal.DoubleCheck.provider(AuthenticateModuleViewFactory.create(builder.module));

    this.repositoryProvider =
        new DaggerAuthenticateComponentRepositoryProvider(builder.appComponent);

    this.presenterProvider =
        AuthenticatePresenterFactory.create(viewProvider, repositoryProvider);

    this.membersInjector = AuthenticateActivityInjector.create(presenterProvider);
  }

  @Override
  public void inject(AuthenticateActivity activity) {
    membersInjector.injectMembers(activity);
  }

  /**
   * Wraps AppComponent.getRepository() as a Provider. It calls the method again on every get() and
   * fails with NullPointerException on a null repository.
   */
  private static class DaggerAuthenticateComponentRepositoryProvider implements Provider<Repository> {
    private final AppComponent appComponent;

    DaggerAuthenticateComponentRepositoryProvider(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public Repository get() {
      return Preconditions.checkNotNull(
      appComponent.getRepository(),
      "Cannot return null from a non-@Nullable component method");
    }
  }

  public static final class Builder {
    private AuthenticateModule module;

    private AppComponent appComponent;

    private Builder() {}

    /**
     * Each missing dependency stops the build with an IllegalStateException naming its class; for
     * example, omitting setModule gives AuthenticateModule's canonical name followed by must be
     * set.
     */
    public AuthenticateComponent build() {
      if (module == null) {
        throw new IllegalStateException(AuthenticateModule.class.getCanonicalName() + " must be set");
      }
      if (appComponent == null) {
        throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerAuthenticateComponent(this);
    }

    /**
     * Null arguments are rejected here, so build() only has to check for values that were never
     * set.
     */
    public Builder setModule(AuthenticateModule module) {
      this.module = Preconditions.checkNotNull(module);
      return this;
    }

    public Builder appComponent(AppComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }
  }
}
