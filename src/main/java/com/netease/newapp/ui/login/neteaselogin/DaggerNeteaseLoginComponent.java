/*
 * Builds the object graph for the login screen. The builder requires a LoginModule and an
 * AppComponent. initialize chains a view provider from the module and a repository provider from
 * the app component into LoginPresenter_Factory. inject hands the activity to
 * LoginActivity_MembersInjector, which sets its presenter field.
 */
package com.netease.newapp.ui.login.neteaselogin;

import com.netease.newapp.common.AppComponent;
import com.netease.newapp.common.data.Repository;

import dagger.MembersInjector;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerNeteaseLoginComponent implements NeteaseLoginComponent {
  private Provider<LoginContract.LoginView> viewProvider;

  private Provider<Repository> repositoryProvider;

  private Provider<LoginPresenter> presenterProvider;

  private MembersInjector<NeteaseLoginActivity> membersInjector;

  private DaggerNeteaseLoginComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Order matters here: each provider is built from those above it, so the presenter factory needs
   * the view and repository providers to be set already.
   */
  private void initialize(final Builder builder) {

    this.viewProvider = dagger.internal.DoubleCheck.provider(LoginViewFactory.create(builder.loginModule));

    this.repositoryProvider =
        new RepositoryProvider(builder.appComponent);

    this.presenterProvider =
        LoginPresenter_Factory.create(viewProvider, repositoryProvider);

    this.membersInjector = LoginActivity_MembersInjector.create(presenterProvider);
  }

  @Override
  public void inject(NeteaseLoginActivity activity) {
    membersInjector.injectMembers(activity);
  }

  public static final class Builder {
    private LoginModule loginModule;

    private AppComponent appComponent;

    private Builder() {}

    /**
     * Both setters must be called first; if either is missing, build throws IllegalStateException
     * naming the absent type.
     */
    public NeteaseLoginComponent build() {
      if (loginModule == null) {
        throw new IllegalStateException(LoginModule.class.getCanonicalName() + " must be set");
      }
      if (appComponent == null) {
        throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerNeteaseLoginComponent(this);
    }

    public Builder loginModule(LoginModule loginModule) {
      this.loginModule = Preconditions.checkNotNull(loginModule);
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
      return Preconditions.checkNotNull(
          appComponent.repository(), "Cannot return null from a non-@Nullable component method");
    }
  }
}
