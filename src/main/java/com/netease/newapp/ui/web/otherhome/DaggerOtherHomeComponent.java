/*
 * Component that wires the other-home presenter into OtherHomePageFragment. The Builder must be
 * given both an OtherHomeModule and an AppComponent before build. initialize then chains the
 * providers: the module's view, the AppComponent's Repository, a presenter factory built from
 * both, and a members injector that sets the fragment's presenter field. Each inject call asks the
 * presenter factory again, so every injection gets a new OtherHomePresenter while the view
 * instance is cached.
 */
package com.netease.newapp.ui.web.otherhome;

import com.netease.newapp.common.AppComponent;
import com.netease.newapp.common.data.Repository;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerOtherHomeComponent implements OtherHomeComponent {
  private Provider<OtherHomePresenter> presenterProvider;

  private Provider<Repository> repositoryProvider;

  private MembersInjector<OtherHomePageFragment> otherHomePageFragmentMembersInjector;

  private Provider<OtherHomeContract.OtherHomeView> viewProvider;

  private DaggerOtherHomeComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {

    // DoubleCheck keeps the first view the module returns, so every presenter from this component
    // shares that one view.
    this.viewProvider = DoubleCheck.provider(OtherHomeViewProvider.create(builder.otherHomeModule));

    // The Repository is read from the AppComponent on every get and is not cached here.
    this.repositoryProvider = new RepositoryProvider(builder.appComponent);

    this.presenterProvider =
        OtherHomePresenterProvider.create(viewProvider, repositoryProvider);

    this.otherHomePageFragmentMembersInjector =
        OtherHomeMembersInjector.create(presenterProvider);
  }

  @Override
  public void inject(OtherHomePageFragment fragment) {
    otherHomePageFragmentMembersInjector.injectMembers(fragment);
  }

  public static final class Builder {
    private OtherHomeModule otherHomeModule;

    private AppComponent appComponent;

    private Builder() {}

    public OtherHomeComponent build() {
      // Both dependencies are checked in build, so a missing one fails here rather than later
      // during inject.
      if (otherHomeModule == null) {
        throw new IllegalStateException(
            OtherHomeModule.class.getCanonicalName() + " must be set");
      }
      if (appComponent == null) {
        throw new IllegalStateException(
            AppComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerOtherHomeComponent(this);
    }

    public Builder otherHomeModule(OtherHomeModule otherHomeModule) {
      // checkNotNull rejects a null module at the setter, before build is reached.
      this.otherHomeModule = Preconditions.checkNotNull(otherHomeModule);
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
