/*
 * Implements GameTopicComponent by wiring providers together. The module's callback is cached
 * after its first get. The repository and image loader are fetched from AppComponent on every get.
 * A presenter factory combines the callback and the repository, and a members injector writes the
 * presenter and image loader into the fragment. The builder must receive both the module and
 * AppComponent before build, and initialize creates each provider before the ones that depend on
 * it.
 */
package com.netease.newapp.ui.topic.game;

import com.netease.newapp.common.AppComponent;
import com.netease.newapp.common.data.Repository;
import com.netease.newapp.common.image.ImageLoader3;

import dagger.MembersInjector;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class GameTopicComponentImpl implements GameTopicComponent {
  private Provider<GameTopicCallbacks.Callback2> callbackProvider;

  private Provider<Repository> repositoryProvider;

  private Provider<GameTopicPresenter> gameTopicPresenterProvider;

  private Provider<ImageLoader3> imageLoaderProvider;

  private MembersInjector<GameTopicFragment> gameTopicFragmentMembersInjector;

  private GameTopicComponentImpl(GameTopicComponentBuilder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static GameTopicComponentBuilder builder() {
    return new GameTopicComponentBuilder();
  }

  @SuppressWarnings("unchecked")
  private void initialize(final GameTopicComponentBuilder builder) {

    // DoubleCheck calls the module once and then returns the same callback, so every presenter
    // built here shares it.
    this.callbackProvider =
        dagger.internal.DoubleCheck.provider(GameTopicModule_ProvideCallbackFactory.create(builder.gameTopicModule));

    // Not cached: each get asks AppComponent for its repository again.
    this.repositoryProvider = new RepositoryProvider(builder.appComponent);

    // Not wrapped in DoubleCheck, so every inject call constructs a new presenter.
    this.gameTopicPresenterProvider =
        GameTopicPresenter_Factory.create(callbackProvider, repositoryProvider);

    this.imageLoaderProvider = new ImageLoaderProvider(builder.appComponent);

    // Built last because it needs both the presenter and image loader providers above.
    this.gameTopicFragmentMembersInjector =
        GameTopicFragment_MembersInjector.create(
            gameTopicPresenterProvider, imageLoaderProvider);
  }

  @Override
  public void inject(GameTopicFragment gameTopicFragment) {
    gameTopicFragmentMembersInjector.injectMembers(gameTopicFragment);
  }

  public static final class GameTopicComponentBuilder {
    private GameTopicModule gameTopicModule;

    private AppComponent appComponent;

    private GameTopicComponentBuilder() {}

    /**
     * Fails with an IllegalStateException naming whichever piece is missing; the module is checked
     * before AppComponent.
     */
    public GameTopicComponent build() {
      if (gameTopicModule == null) {
        throw new IllegalStateException(
          GameTopicModule.class.getCanonicalName() + " must be set");
      }
      if (appComponent == null) {
        throw new IllegalStateException(
          AppComponent.class.getCanonicalName() + " must be set");
      }
      return new GameTopicComponentImpl(this);
    }

    public GameTopicComponentBuilder gameTopicModule(GameTopicModule gameTopicModule) {
      // A null module is rejected here with a NullPointerException instead of surfacing later at
      // build.
      this.gameTopicModule = Preconditions.checkNotNull(gameTopicModule);
      return this;
    }

    public GameTopicComponentBuilder dependencies(AppComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }
  }

  private static class ImageLoaderProvider implements Provider<ImageLoader3> {
    private final AppComponent appComponent;

    ImageLoaderProvider(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public ImageLoader3 get() {
      // If AppComponent returns null, this throws at injection time rather than leaving the
      // fragment with a null loader.
      return Preconditions.checkNotNull(appComponent.imageLoader(), "Cannot return null from a non-@Nullable component method");
    }
  }

  private static class RepositoryProvider implements Provider<Repository> {
    private final AppComponent appComponent;

    RepositoryProvider(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public Repository get() {
      // Same null rule as the image loader: a null repository from AppComponent throws here.
      return Preconditions.checkNotNull(appComponent.repository(), "Cannot return null from a non-@Nullable component method");
    }
  }
}
