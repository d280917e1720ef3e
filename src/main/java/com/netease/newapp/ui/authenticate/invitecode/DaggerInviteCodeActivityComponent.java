/*
 * Builds the object graph for the invite-code host screen. The builder needs an
 * InviteCodeActivityModule and an AppComponent. initialize chains the module's view and the
 * AppComponent's Repository into an InviteCodePresenter factory, and inject assigns a presenter to
 * the activity. Nothing is built until inject asks the providers.
 */
package com.netease.newapp.ui.authenticate.invitecode;

import com.netease.newapp.common.AppComponent;
import com.netease.newapp.common.data.Repository;

import dagger.MembersInjector;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerInviteCodeActivityComponent implements InviteCodeActivityComponent {
  private Provider<InviteCodeActivityContract.View2> viewProvider;

  private Provider<Repository> repositoryProvider;

  private Provider<InviteCodePresenter> presenterProvider;

  private MembersInjector<InviteCodeActivity> inviteCodeActivityMembersInjector;

  /**
   * Only reachable through Builder.build, which has already checked the module and the dependency.
   */
  private DaggerInviteCodeActivityComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Each provider uses the ones set above it, so these lines must stay in this order.
   */
  private void initialize(final Builder builder) {

    this.viewProvider =
        dagger.internal.DoubleCheck.provider(
            com.netease.newapp.ui.authenticate.invitecode.InviteCodeActivityModule_ProvideViewFactory.create(builder.module));

    // Asks the AppComponent for the Repository on every get.
    this.repositoryProvider = new RepositoryProvider(builder.dependencies);

    // Not wrapped, so each get returns a new InviteCodePresenter.
    this.presenterProvider =
        InviteCodePresenter_Factory.create(viewProvider, repositoryProvider);

    this.inviteCodeActivityMembersInjector =
        InviteCodeActivity_MembersInjector.create(presenterProvider);
  }

  @Override
  public void inject(InviteCodeActivity target) {
    inviteCodeActivityMembersInjector.injectMembers(target);
  }

  public static final class Builder {
    private InviteCodeActivityModule module;

    private AppComponent dependencies;

    private Builder() {}

    public Builder setModule(InviteCodeActivityModule module) {
      this.module = Preconditions.checkNotNull(module);
      return this;
    }

    public Builder setDependencies(AppComponent dependencies) {
      this.dependencies = Preconditions.checkNotNull(dependencies);
      return this;
    }

    /**
     * The setters already refuse null, so a null here means the setter was never called; build
     * then fails with an IllegalStateException naming the missing type.
     */
    public InviteCodeActivityComponent build() {
      if (module == null) {
        throw new IllegalStateException(
            InviteCodeActivityModule.class.getCanonicalName() + " must be set");
      }
      if (dependencies == null) {
        throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerInviteCodeActivityComponent(this);
    }
  }

  private static class RepositoryProvider implements Provider<Repository> {
    private final AppComponent appComponent;

    RepositoryProvider(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public Repository get() {
      // A null Repository from AppComponent fails here with a NullPointerException and never
      // reaches the presenter.
      return Preconditions.checkNotNull(
          appComponent.getRepository(), "Cannot return null from a non-@Nullable component method");
    }
  }
}
