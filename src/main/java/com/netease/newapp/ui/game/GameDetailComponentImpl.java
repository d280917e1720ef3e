/*
 * Wires the game detail screen. A builder takes a GameDetailModule and the app component,
 * initialize links a cached view provider and a repository provider into a presenter factory and
 * an activity injector, and inject fills an activity through that chain. Each injection builds a
 * new presenter, but every presenter from one component shares the first view the module returned.
 */
package com.netease.newapp.ui.game;

import com.netease.newapp.common.AppComponent;
import com.netease.newapp.common.data.Repository;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class GameDetailComponentImpl implements GameDetailComponent {
  private Provider<GameDetailContract.View2> provideViewProvider;
  private Provider<Repository> repositoryProvider;
  private Provider<GameDetailPresenter> gameDetailPresenterProvider;
  private MembersInjector<GameDetailActivity> gameDetailActivityMembersInjector;

  private GameDetailComponentImpl(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Providers are created leaf first, because each later factory captures the earlier providers.
   * Creating the injector before the presenter factory would capture null.
   */
  private void initialize(final Builder builder) {
    this.provideViewProvider = DoubleCheck.provider(GameDetailModule_ProvideViewFactory.create(builder.gameDetailModule));
    this.repositoryProvider = new RepositoryProvider(builder.appComponent);
    // The view provider goes first to match the GameDetailPresenter constructor, which takes the
    // view before the repository.
    this.gameDetailPresenterProvider = GameDetailPresenter_Factory.create(provideViewProvider, repositoryProvider);
    this.gameDetailActivityMembersInjector =GameDetailActivity_MembersInjector.create(gameDetailPresenterProvider);
  }

  @Override
  public void inject(GameDetailActivity activity) {
    gameDetailActivityMembersInjector.injectMembers(activity);
  }

  public static final class Builder {
    private GameDetailModule gameDetailModule;
    private AppComponent appComponent;

    private Builder() {
    }

    /**
     * Both inputs are required. The module is checked before the app component, and the first
     * missing one is named in the IllegalStateException.
     */
    public GameDetailComponent build() {
      if (gameDetailModule == null) {
        throw new IllegalStateException(GameDetailModule.class.getCanonicalName() + " must be set");
      }
      if (appComponent == null) {
        throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
      }
      return new GameDetailComponentImpl(this);
    }

    public Builder gameDetailModule(GameDetailModule gameDetailModule) {
      this.gameDetailModule = Preconditions.checkNotNull(gameDetailModule);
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

    /**
     * Reads the repository from the app component on each call and rejects a null result.
     */
    @Override
    public Repository get() {
      return Preconditions.checkNotNull(appComponent.repository(), "Cannot return null from a non-@Nullable component method");
    }
  }
}
