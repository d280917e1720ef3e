/*
 * Wires the game attention screen's dependencies: Builder collects the module and AppComponent,
 * initialize chains them into providers, and inject hands the fragment to the members injector.
 * The view provider is wrapped in DoubleCheck, so one view instance is kept per component. The
 * presenter provider is unscoped, and the repository is fetched from AppComponent on every
 * request.
 */
package com.netease.newapp.ui.attension.game;

import com.netease.newapp.common.AppComponent;
import com.netease.newapp.common.data.Repository;

import dagger.MembersInjector;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerAttentionGameComponent implements AttentionGameComponent {
  private Provider<AttentionGameContract.AttentionGameView> viewProvider;

  private Provider<Repository> repositoryProvider;

  private Provider<AttentionGamePresenter> attentionGamePresenterProvider;

  private MembersInjector<AttentionGameFragment> attentionGameFragmentMembersInjector;

  private DaggerAttentionGameComponent(Builder builder) {  
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {  
    return new Builder();
  }

  /**
   * Order matters because each provider is built from the ones assigned above it: the view and
   * repository providers must exist before the presenter factory, and that factory must exist
   * before the injector.
   */
  private void initialize(final Builder builder) {  
    this.viewProvider = dagger.internal.DoubleCheck.provider(AttentionGameModuleProvideViewFactory.create(builder.module));
    this.repositoryProvider = new RepositoryProvider(builder.appComponent);
    this.attentionGamePresenterProvider = AttentionGamePresenterFactory.create(viewProvider, repositoryProvider);
    this.attentionGameFragmentMembersInjector = AttentionGameFragmentMembersInjector.create(attentionGamePresenterProvider);
  }

  @Override
  public void inject(AttentionGameFragment fragment) {
    attentionGameFragmentMembersInjector.injectMembers(fragment);
  }

  public static final class Builder {
    private AttentionGameModule module;

    private AppComponent appComponent;

    private Builder() {  
    }

    public AttentionGameComponent build() {  
      // build() fails with IllegalStateException naming whichever dependency was never set; the
      // setters below already reject null through Preconditions.checkNotNull.
      if (module == null) {
        throw new IllegalStateException(AttentionGameModule.class.getCanonicalName() + " must be set");
      }
      if (appComponent == null) {
        throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerAttentionGameComponent(this);
    }

    public Builder module(AttentionGameModule module) {  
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
      // A null repository from AppComponent throws NullPointerException here instead of being
      // injected.
      return Preconditions.checkNotNull(appComponent.repository(), "Cannot return null from a non-@Nullable component method");
    }
  }
}
