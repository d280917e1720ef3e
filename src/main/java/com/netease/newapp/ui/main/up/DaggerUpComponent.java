/*
 * Builds the object graph that gives UpFragment its UpPresenter. The Builder collects an UpModule
 * and an AppComponent, and build checks that both were set. initialize then wires the providers in
 * dependency order: the view from UpModule, the Repository from AppComponent, the presenter from
 * both, and last the members injector that inject uses to fill the fragment's fields.
 */
package com.netease.newapp.ui.main.up;

import com.netease.newapp.common.AppComponent;
import com.netease.newapp.common.data.Repository;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerUpComponent implements UpComponent {
  private MembersInjector<UpFragment> membersInjector;

  private Provider<UpContract.UpView> viewProvider;

  private Provider<Repository> repositoryProvider;

  private Provider<UpPresenter> presenterProvider;

  private DaggerUpComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  private void initialize(final Builder builder) {

    // DoubleCheck caches the first view returned by the module, so every later request gets that
    // same instance.
    this.viewProvider = DoubleCheck.provider(UpModule_ProvideViewFactory.create(builder.uiModule));

    // Asks AppComponent for the repository on each get instead of caching it.
    this.repositoryProvider = new com_netease_newapp_common_AppComponent_repository(builder.appComponent);

    // Must follow the two providers it takes; unlike the view provider, it is not wrapped in
    // DoubleCheck.
    this.presenterProvider = UpPresenterFactory.create(viewProvider, repositoryProvider);

    this.membersInjector = UpFragment_MembersInjector.create(presenterProvider);
  }


  @Override
  public void inject(UpFragment fragment) {
    membersInjector.injectMembers(fragment);
  }

  public static final class Builder {
    private UpModule uiModule;

    private AppComponent appComponent;

    private Builder() {}

    public UpComponent build() {
      // Both inputs are required, and a missing one fails here with an IllegalStateException
      // naming the class. Passing null to a setter fails earlier, with a NullPointerException from
      // checkNotNull.
      if (uiModule == null) {
        throw new IllegalStateException(UpModule.class.getCanonicalName() + " must be set");
      }
      if (appComponent == null) {
        throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerUpComponent(this);
    }

    public Builder uiModule(UpModule uiModule) {
      this.uiModule = Preconditions.checkNotNull(uiModule);
      return this;
    }

    public Builder appComponent(AppComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }
  }

  private static class com_netease_newapp_common_AppComponent_repository implements Provider<Repository> {
    private final AppComponent appComponent;

    com_netease_newapp_common_AppComponent_repository(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public Repository get() {
      // A null repository fails here with a NullPointerException instead of reaching the
      // presenter.
      return Preconditions.checkNotNull(appComponent.repository(), "Cannot return null from a non-@Nullable component method");
    }
  }
}
