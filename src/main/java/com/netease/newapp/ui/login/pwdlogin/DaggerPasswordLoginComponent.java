/*
 * Wires the dependencies for the password login screen. The builder collects a module that holds
 * the view and an AppComponent that supplies the repository. initialize then chains providers so
 * that each inject call builds a new presenter from them and stores it on the activity. Both the
 * module and the AppComponent must be set before build, or build throws.
 */
package com.netease.newapp.ui.login.pwdlogin;

import com.netease.newapp.common.data.Repository;
import com.netease.newapp.common.AppComponent;

import dagger.MembersInjector;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerPasswordLoginComponent implements PasswordLoginComponent {
  /**
   * Set once in initialize by wrapping the module's factory; presenterProvider takes the view from
   * here.
   */
  private Provider<PasswordLoginContract.View2> viewProvider;

  private Provider<Repository> repositoryProvider;

  private Provider<PasswordLoginPresenter> presenterProvider;

  private MembersInjector<PasswordLoginActivity> passwordLoginActivityMembersInjector;

  private DaggerPasswordLoginComponent(Builder builder) {

    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  private void initialize(final Builder builder) {

    this.viewProvider = dagger.internal.DoubleCheck.provider(ViewFactory.create(builder.module));
    // Asks the AppComponent for the repository on every get instead of holding one instance.
    this.repositoryProvider = new RepositoryProvider(builder.appComponent);

    // Nothing wraps this provider for reuse, so every get on it constructs a new presenter.
    this.presenterProvider =
        PresenterFactory.create(viewProvider, repositoryProvider);

    this.passwordLoginActivityMembersInjector =
        ActivityMembersInjector.create(presenterProvider);
  }

  @Override
  public void inject(PasswordLoginActivity activity) {

    passwordLoginActivityMembersInjector.injectMembers(activity);
  }

  public static final class Builder {
    private AppComponent appComponent;

    private PasswordLoginModule module;

    private Builder() {}

    /**
     * The module is checked first, so when both values are missing the error names the module.
     */
    public PasswordLoginComponent build() {
      if (module == null) {
        throw new IllegalStateException(
            PasswordLoginModule.class.getCanonicalName() + " must be set");
      }
      if (appComponent == null) {
        throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerPasswordLoginComponent(this);
    }

    public Builder module(PasswordLoginModule module) {
      // A null argument is rejected here, when it is passed, instead of later at build.
      this.module = Preconditions.checkNotNull(module);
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
      // Throws a NullPointerException with this message if the AppComponent returns null for the
      // repository.
      return Preconditions.checkNotNull(
          appComponent.getRepository(), "Cannot return null from a non-@Nullable component method");
    }
  }
}
