/*
 * Wires the more-video dependencies by hand and injects them into the dialog fragment. The Builder
 * must receive both a module and the app component before build. initialize then chains the
 * providers: view from the module, repository from the app component, presenter from both, and
 * finally the members injector that uses the presenter provider. Each inject call asks the
 * injector for a presenter, so every injected fragment gets a presenter built at that moment.
 */
package com.netease.newapp.ui.game.morevideo;

import com.netease.newapp.common.AppComponent;
import com.netease.newapp.common.data.Repository;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class MoreVideoComponentImpl implements MoreVideoComponent {
  private Provider<MoreVideoContract.View2> viewProvider;

  private Provider<Repository> repositoryProvider;

  private Provider<MoreVideoPresenter> presenterProvider;

  private MembersInjector<MoreVideoDialogFragment> membersInjector;

  private MoreVideoComponentImpl(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Order matters because each provider is built from the ones created before it. DoubleCheck
   * caches the module's view, so every presenter from this component shares that view. The
   * repository and presenter providers cache nothing, so each get asks again.
   */
  private void initialize(final Builder builder) {
    this.viewProvider = DoubleCheck.provider(MoreVideoModule_ProvideViewFactory.create(builder.module));
    this.repositoryProvider = new RepositoryProvider(builder.appComponent);
    this.presenterProvider = MoreVideoPresenter_Factory.create(viewProvider, repositoryProvider);
    this.membersInjector = MoreVideoDialogFragment_MembersInjector.create(presenterProvider);
  }

  @Override
  public void inject(MoreVideoDialogFragment fragment) {
    membersInjector.injectMembers(fragment);
  }

  public static final class Builder {
    private MoreVideoModule module;

    private AppComponent appComponent;

    private Builder() {}

    /**
     * Both values are required; a missing one fails here with an IllegalStateException naming its
     * type, and a null passed to a setter already failed there.
     */
    public MoreVideoComponent build() {
      if (module == null) {
        throw new IllegalStateException(MoreVideoModule.class.getCanonicalName() + " must be set");
      }
      if (appComponent == null) {
        throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
      }
      return new MoreVideoComponentImpl(this);
    }

    public Builder module(MoreVideoModule module) {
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
      return Preconditions.checkNotNull(
          appComponent.getRepository(), "Cannot return null from a non-@Nullable component method");
    }
  }
}
