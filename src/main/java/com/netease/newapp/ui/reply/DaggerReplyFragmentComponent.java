/*
 * Builds the object graph that gives a ReplyFragment its ReplyPresenter. The Builder collects a
 * ReplyModule and an AppComponent. The constructor wires the providers once. inject then hands the
 * fragment to a members injector, which pulls a presenter from a chain made of a view provider and
 * a repository provider.
 */
package com.netease.newapp.ui.reply;

import com.netease.newapp.common.AppComponent;
import com.netease.newapp.common.data.Repository;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerReplyFragmentComponent implements ReplyFragmentComponent {
  private Provider<ReplyContract.ReplyView> viewProvider;

  private Provider<Repository> repositoryProvider;

  private Provider<ReplyPresenter> presenterProvider;

  private MembersInjector<ReplyFragment> membersInjector;

  /**
   * The assert only restates a precondition: this is reached through Builder.build, which has
   * already checked that both inputs are set.
   */
  private DaggerReplyFragmentComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  private void initialize(final Builder builder) {

    // DoubleCheck caches the first view the module returns, so every presenter made by this
    // component shares that one view.
    this.viewProvider =
        DoubleCheck.provider(ReplyModuleProvideViewFactory.create(builder.module));

    this.repositoryProvider = new RepositoryProvider(builder.component);

    // This provider is not cached: each get builds a new ReplyPresenter from the cached view and
    // the current repository.
    this.presenterProvider =
        ReplyPresenter_Factory.create(viewProvider, repositoryProvider);

    this.membersInjector = ReplyFragment_MembersInjector.create(presenterProvider);
  }

  @Override
  public void inject(ReplyFragment fragment) {
    membersInjector.injectMembers(fragment);
  }

  public static final class Builder {
    private ReplyModule module;

    private AppComponent component;

    private Builder() {}

    /**
     * Throws IllegalStateException naming whichever input is still unset, and the module is
     * checked first.
     */
    public ReplyFragmentComponent build() {
      if (module == null) {
        throw new IllegalStateException(ReplyModule.class.getCanonicalName() + " must be set");
      }
      if (component == null) {
        throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerReplyFragmentComponent(this);
    }

    public Builder appModule(ReplyModule module) {
      this.module = Preconditions.checkNotNull(module);
      return this;
    }

    public Builder appComponent(AppComponent component) {
      this.component = Preconditions.checkNotNull(component);
      return this;
    }
  }

  /**
   * Asks the AppComponent for the repository on every get. It throws a NullPointerException with a
   * message if the repository comes back null.
   */
  private static class RepositoryProvider implements Provider<Repository> {
    private final AppComponent component;

    RepositoryProvider(AppComponent component) {
      this.component = component;
    }

    @Override
    public Repository get() {
      return Preconditions.checkNotNull(
          component.getRepository(), "Cannot return null from a non-@Nullable component method");
    }
  }
}
