/*
 * Builds the object graph for RegisterLoginActivity. The module supplies the view and the app
 * component supplies the Repository; both feed the RegisterPresenter factory, whose provider the
 * members injector uses to set the activity's presenter field. build requires both inputs, and
 * inject works only on a built component.
 */
package com.netease.newapp.ui.login.register;

import com.netease.newapp.common.AppComponent;
import com.netease.newapp.common.data.Repository;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerRegisterComponent implements RegisterComponent {
  private Provider<RegisterContract.RegisterView> viewProvider;

  private Provider<Repository> repositoryProvider;

  private Provider<RegisterPresenter> presenterProvider;

  private MembersInjector<RegisterLoginActivity> registerLoginActivityMembersInjector;

  private DaggerRegisterComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {

    // DoubleCheck caches the view, so every presenter built here receives the same RegisterView
    // instance.
    this.viewProvider =
        DoubleCheck.provider(RegisterModuleViewFactory.create(builder.module));

    // Asks the app component for the Repository on every get rather than once.
    this.repositoryProvider =
        new com_netease_newapp_common_AppComponent_getRepository(builder.appComponent);

    // Unlike the view provider, this one is not wrapped in DoubleCheck.
    this.presenterProvider =
        RegisterPresenterFactory.create(viewProvider, repositoryProvider);

    this.registerLoginActivityMembersInjector =
        RegisterLoginActivity_MembersInjector.create(presenterProvider);
  }

  @Override
  public void inject(RegisterLoginActivity activity) {
    registerLoginActivityMembersInjector.injectMembers(activity);
  }

  public static final class Builder {
    private RegisterModule module;

    private AppComponent appComponent;

    private Builder() {}

    public RegisterComponent build() {
      // Both dependencies are required. build fails at once with an IllegalStateException naming
      // the missing class, instead of failing at the first injection.
      if (module == null) {
        throw new IllegalStateException(RegisterModule.class.getCanonicalName() + " must be set");
      }
      if (appComponent == null) {
        throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerRegisterComponent(this);
    }

    public Builder setModule(RegisterModule module) {
      // The setters reject null, so the checks in build catch only a setter that was never called.
      this.module = Preconditions.checkNotNull(module);
      return this;
    }

    public Builder setAppComponent(AppComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }
  }

  private static class com_netease_newapp_common_AppComponent_getRepository implements Provider<Repository> {
    private final AppComponent appComponent;

    com_netease_newapp_common_AppComponent_getRepository(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public Repository get() {
      // A null repository from the app component raises NullPointerException with this message
      // instead of reaching the presenter.
      return Preconditions.checkNotNull(appComponent.getRepository(), "Cannot return null from a non-@Nullable component method");
    }
  }
}
