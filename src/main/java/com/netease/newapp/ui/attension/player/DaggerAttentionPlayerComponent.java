/*
 * Dagger component that wires the child player screen: the view comes from ChildPlayerModule and
 * the Repository from AppComponent. Together they feed the presenter factory, whose output the
 * members injector writes into ChildPlayerFragment. The Builder must receive both the module and
 * the AppComponent before build(). All providers are created once in initialize, so inject only
 * runs the chain already built.
 */
package com.netease.newapp.ui.attension.player;

import com.netease.newapp.common.AppComponent;
import com.netease.newapp.common.data.Repository;

import dagger.MembersInjector;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerAttentionPlayerComponent implements ChildPlayerComponent {
  private Provider<AttentionPlayerContract.View2> viewProvider;

  private Provider<Repository> repositoryProvider;

  private Provider<AttentionPlayerPresenter> presenterProvider;

  private MembersInjector<ChildPlayerFragment> membersInjector;

  private DaggerAttentionPlayerComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Order matters here: each provider is built from the ones created before it, so the view and
   * repository providers must exist before the presenter factory, and the presenter factory before
   * the injector.
   */
  private void initialize(final Builder builder) {

    this.viewProvider = dagger.internal.DoubleCheck.provider(ChildPlayerModuleViewFactory.create(builder.module));

    this.repositoryProvider = new AppComponentRepositoryProvider(builder.appComponent);

    this.presenterProvider =
        AttentionPlayerPresenterFactory.create(viewProvider, repositoryProvider);

    this.membersInjector = ChildPlayerFragmentInjector.create(presenterProvider);
  }

  @Override
  public void inject(ChildPlayerFragment fragment) {
    membersInjector.injectMembers(fragment);
  }

  /**
   * Adapts AppComponent.getRepository() to a Provider and asks AppComponent again on every get().
   */
  private static class AppComponentRepositoryProvider implements Provider<Repository> {
    private final AppComponent appComponent;

    AppComponentRepositoryProvider(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public Repository get() {
      // A null repository fails here with NullPointerException instead of reaching the presenter.
      return Preconditions.checkNotNull(
      appComponent.getRepository(),
      "Cannot return null from a non-@Nullable component method");
    }
  }

  public static final class Builder {
    private ChildPlayerModule module;

    private AppComponent appComponent;

    private Builder() {}

    /**
     * Refuses to build if either dependency is missing, and names the absent class in the
     * IllegalStateException.
     */
    public ChildPlayerComponent build() {
      if (module == null) {
        throw new IllegalStateException(ChildPlayerModule.class.getCanonicalName() + " must be set");
      }
      if (appComponent == null) {
        throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerAttentionPlayerComponent(this);
    }

    /**
     * Null is rejected when set, so build() only ever sees a value that was never set, not an
     * explicit null.
     */
    public Builder setModule(ChildPlayerModule module) {
      this.module = Preconditions.checkNotNull(module);
      return this;
    }

    public Builder appComponent(AppComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }
  }
}
