/*
 * Wires the ranking screen's injection graph. A Builder collects the screen module and the
 * app-wide AppComponent, and build checks both before creating the component. initialize then
 * chains providers for the repository, the screen view and the presenter into a members injector,
 * and inject hands a RankingListActivity to that injector. The view is read from the module once
 * and reused, while the repository is asked of AppComponent on every get.
 */
package com.netease.newapp.ui.rankingList;

import com.netease.newapp.common.AppComponent;
import com.netease.newapp.common.data.Repository;

import dagger.MembersInjector;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerRankingListActivityComponent implements RankingListComponent {
  private Provider<Repository> repositoryProvider;

  private Provider<AttentionContract.RankingListView> viewProvider;

  private Provider<RankingListPresenter> presenterProvider;

  private MembersInjector<RankingListActivity> rankingListActivityMembersInjector;

  /**
   * Private, so instances only come from Builder.build, which has already checked both inputs; the
   * assert runs only when assertions are enabled.
   */
  private DaggerRankingListActivityComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  private void initialize(final Builder builder) {

    this.repositoryProvider = new RepositoryProvider(builder.component);

    // DoubleCheck keeps the first value the module factory returns, so every consumer in this
    // component gets the same view.
    this.viewProvider =
        dagger.internal.DoubleCheck.provider(
            RankingListActivityModule_ProvideViewFactory.create(builder.rankingListActivityModule));

    this.presenterProvider =
        RankingListPresenterFactory.create(repositoryProvider, viewProvider);

    this.rankingListActivityMembersInjector =
        RankingListActivityMembersInjector.create(presenterProvider);
  }

  @Override
  public void inject(RankingListActivity rankingListActivity) {
    rankingListActivityMembersInjector.injectMembers(rankingListActivity);

  }

  public static final class Builder {
    private RankingListActivityModule rankingListActivityModule;

    private AppComponent component;

    private Builder() {}

    /**
     * Throws IllegalStateException naming the missing type if the module or AppComponent was never
     * supplied. Both setters reject null, so a value that was set is never null here.
     */
    public RankingListComponent build() {
      if (rankingListActivityModule == null) {
        throw new IllegalStateException(
            RankingListActivityModule.class.getCanonicalName() + " must be set");
      }
      if (component == null) {
        throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerRankingListActivityComponent(this);
    }

    public Builder rankingListActivityModule(RankingListActivityModule rankingListActivityModule) {
      this.rankingListActivityModule = Preconditions.checkNotNull(rankingListActivityModule);
      return this;
    }

    public Builder component(AppComponent component) {
      this.component = Preconditions.checkNotNull(component);
      return this;
    }
  }

  private static class RepositoryProvider implements Provider<Repository> {
    private final AppComponent component;

    RepositoryProvider(AppComponent component) {
      this.component = component;
    }

    @Override
    public Repository get() {
      // A null repository from AppComponent fails here with NullPointerException, not later in the
      // presenter.
      return Preconditions.checkNotNull(component.repository(), "Cannot return null from a non-@Nullable component method");
    }
  }
}
