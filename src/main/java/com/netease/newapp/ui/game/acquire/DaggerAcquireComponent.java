/*
 * Connects the acquire dependencies. The Builder collects an AcquireModule and an AppComponent,
 * and the constructor wires providers from them. inject hands the fragment to a members injector
 * that sets its presenter. The view comes from the module, the repository from the app component,
 * and each presenter is built from both.
 */
package com.netease.newapp.ui.game.acquire;

import com.netease.newapp.common.AppComponent;
import com.netease.newapp.common.data.Repository;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerAcquireComponent implements AcquireComponent {

  private Provider<AcquireContract.View> viewProvider;
  private Provider<Repository> repositoryProvider;
  private Provider<AcquirePresenter> presenterProvider;
  private MembersInjector<AcquireGameDialogFragment> acquireGameDialogFragmentMembersInjector;

  private DaggerAcquireComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Order matters here: the view and repository providers must exist before the presenter factory
   * takes them, and that factory must exist before the members injector takes it.
   */
  private void initialize(final Builder builder) {

    // DoubleCheck keeps the first view returned, so every later presenter gets that same instance.
    this.viewProvider = DoubleCheck.provider(AcquireModule_ProvideViewFactory.create(builder.module));
    this.repositoryProvider = new RepositoryProvider(builder.appComponent);
    this.presenterProvider =
        AcquirePresenter_Factory.create(viewProvider, repositoryProvider);
    this.acquireGameDialogFragmentMembersInjector =
        AcquireGameDialogFragment_MembersInjector.create(presenterProvider);
  }

  @Override
  public void inject(AcquireGameDialogFragment fragment) {
    acquireGameDialogFragmentMembersInjector.injectMembers(fragment);
  }

  public static final class Builder {
    private AcquireModule module;
    private AppComponent appComponent;

    private Builder() {}

    /**
     * Both parts are required, and a missing one fails here with IllegalStateException naming its
     * class; passing null to a setter fails at once instead.
     */
    public AcquireComponent build() {
      if (module == null) {
        throw new IllegalStateException(AcquireModule.class.getCanonicalName() + " must be set");
      }
      if (appComponent == null) {
        throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerAcquireComponent(this);
    }

    public Builder setModule(AcquireModule module) {
      this.module = Preconditions.checkNotNull(module);
      return this;
    }

    public Builder setAppComponent(AppComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }
  }

  /**
   * Reads the repository from the app component on each get rather than keeping it, and rejects a
   * null result.
   */
  private static class RepositoryProvider implements Provider<Repository> {
    private final AppComponent appComponent;

    RepositoryProvider(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public Repository get() {
      return Preconditions.checkNotNull(
          appComponent.getRepository(), "Cannot return null from a non-@Nullable component method");
    }
  }
}
