/*
 * Builds the object graph for the invite-code list fragment. The builder needs an InviteCodeModule
 * and an AppComponent. initialize feeds the module's view and the AppComponent's Repository into
 * InviteCodePresenter_Factory2. inject then lets InviteCodeFragment_MembersInjector set the
 * fragment's service field.
 */
package com.netease.newapp.ui.authenticate.invitecode;

import com.netease.newapp.common.AppComponent;
import com.netease.newapp.common.data.Repository;

import dagger.MembersInjector;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerInviteCodeFragmentComponent implements InviteCodeComponent {
  private Provider<InviteCodeContract.View2> viewProvider;

  private Provider<Repository> repositoryProvider;

  private Provider<InviteCodePresenter2> serviceProvider;

  private MembersInjector<InviteCodeFragment> inviteCodeFragmentMembersInjector;

  /**
   * Only reachable through Builder.build, after both inputs have been checked.
   */
  private DaggerInviteCodeFragmentComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Order matters: serviceProvider uses the two providers above it, and the injector uses
   * serviceProvider.
   */
  private void initialize(final Builder builder) {

    this.viewProvider =
        dagger.internal.DoubleCheck.provider(InviteCodeModule_ProvideViewFactory.create(builder.module));

    // Asks the AppComponent for the Repository on every get.
    this.repositoryProvider = new RepositoryProvider(builder.dependencies);

    // Unlike the view provider, this one is not wrapped.
    this.serviceProvider =
        InviteCodePresenter_Factory2.create(viewProvider, repositoryProvider);

    this.inviteCodeFragmentMembersInjector =
        InviteCodeFragment_MembersInjector.create(serviceProvider);
  }

  @Override
  public void inject(InviteCodeFragment target) {
    inviteCodeFragmentMembersInjector.injectMembers(target);
  }

  public static final class Builder {
    private InviteCodeModule module;

    private AppComponent dependencies;

    private Builder() {}

    public Builder setModule(InviteCodeModule module) {
      this.module = Preconditions.checkNotNull(module);
      return this;
    }

    public Builder setDependencies(AppComponent dependencies) {
      this.dependencies = Preconditions.checkNotNull(dependencies);
      return this;
    }

    /**
     * The setters refuse null, so a null here means the setter was not called; build throws an
     * IllegalStateException naming the type.
     */
    public InviteCodeComponent build() {
      if (module == null) {
        throw new IllegalStateException(InviteCodeModule.class.getCanonicalName() + " must be set");
      }
      if (dependencies == null) {
        throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerInviteCodeFragmentComponent(this);
    }
  }

  private static class RepositoryProvider implements Provider<Repository> {
    private final AppComponent appComponent;

    RepositoryProvider(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public Repository get() {
      // A null Repository from AppComponent fails here with a NullPointerException.
      return Preconditions.checkNotNull(
          appComponent.getRepository(), "Cannot return null from a non-@Nullable component method");
    }
  }
}
