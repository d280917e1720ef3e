/*
 * Wires RankListFragment's presenter. The builder collects the fragment module and the app
 * component, and initialize chains providers for the view, the repository and the presenter.
 * injectMembers then sets the presenter on a fragment. Both builder inputs are required, and build
 * throws IllegalStateException naming whichever class is missing.
 */
package com.netease.newapp.ui.rankingList;

import com.netease.newapp.common.AppComponent;
import com.netease.newapp.common.data.Repository;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RankListFragmentComponent implements RankListFragmentComponent2 {
  private Provider<AttentionContract.RankListFragView> fragmentProvider;

  private Provider<Repository> repositoryProvider;

  private Provider<RankListPresenter> presenterProvider;

  private MembersInjector<RankListFragment> rankListFragmentMembersInjector;

  private RankListFragmentComponent(RankListComponentBuilder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static RankListComponentBuilder builder() {
    return new RankListComponentBuilder();
  }

  private void initialize(final RankListComponentBuilder builder) {

    // DoubleCheck caches the value, so every presenter built here gets the same view instance from
    // the module.
    this.fragmentProvider =
        DoubleCheck.provider(RankListFragmentModule_ProvideViewFactory.create(builder.module));

    // Fetches the repository from the app component on each get.
    this.repositoryProvider = new RepositoryProvider(builder.dependencies);

    // Not cached, so each get builds a new RankListPresenter from the two providers above, which
    // must be set first.
    this.presenterProvider = RankListPresenter_Factory.create(fragmentProvider, repositoryProvider);

    this.rankListFragmentMembersInjector =
        RankListFragment_MembersInjector.create(presenterProvider);
  }

  @Override
  public void injectMembers(RankListFragment rankListFragment) {
    rankListFragmentMembersInjector.injectMembers(rankListFragment);
  }

  private static class RepositoryProvider implements Provider<Repository> {
    private final AppComponent appComponent;

    RepositoryProvider(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public Repository get() {
      // A null repository from the app component raises an error with this message instead of
      // being injected.
      return Preconditions.checkNotNull(
          appComponent.repository(), "Cannot return null from a non-@Nullable component method");
    }
  }

  public static final class RankListComponentBuilder {
    private RankListFragmentModule module;

    private AppComponent dependencies;

    private RankListComponentBuilder() {}

    /**
     * Returns the RankListFragmentComponent2 type, on which RankListFragment calls injectMembers.
     */
    public RankListFragmentComponent2 build() {
      if (module == null) {
        throw new IllegalStateException(
            RankListFragmentModule.class.getCanonicalName() + " must be set");
      }
      if (dependencies == null) {
        throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
      }
      return new RankListFragmentComponent(this);
    }

    public RankListComponentBuilder setFragmentModule(RankListFragmentModule module) {
      this.module = Preconditions.checkNotNull(module);
      return this;
    }

    public RankListComponentBuilder setAppComponent(AppComponent appComponent) {
      this.dependencies = Preconditions.checkNotNull(appComponent);
      return this;
    }
  }
}
