/*
 * Wires StartActivity's dependencies through chained providers. The builder needs both a
 * StartModule and an AppComponent. initialize then links the providers so the presenter is built
 * from the module's callback and the app component's Repository, and the members injector fills
 * the activity's presenter and image loader fields. The presenter factory makes a new
 * StartPresenter on every get, so each inject call produces a fresh presenter.
 */
package com.netease.newapp.ui.start;

import com.netease.newapp.common.AppComponent;
import com.netease.newapp.common.data.Repository;
import com.netease.newapp.common.image.ImageLoader3;

import dagger.MembersInjector;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class StartComponentImpl implements StartComponent {
  private MembersInjector<StartActivity> membersInjector;

  private Provider<StartContract.StartCallback> callbackProvider;

  private Provider<Repository> repositoryProvider;

  private Provider<StartPresenter> presenterProvider;

  private Provider<ImageLoader3> imageLoaderProvider;

  private StartComponentImpl(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Order matters: each provider is built from ones assigned before it, so presenterProvider needs
   * callbackProvider and repositoryProvider already set, and membersInjector needs
   * presenterProvider.
   */
  @SuppressWarnings("unchecked")
  private void initialize(Builder builder) {

    this.callbackProvider =
        dagger.internal.DoubleCheck.provider(StartModuleProvideFactory.create(builder.startModule));

    this.repositoryProvider = new RepositoryProvider(builder.appComponent);

    this.presenterProvider =
        StartPresenterFactory.create(callbackProvider, repositoryProvider);

    this.imageLoaderProvider = new ImageLoaderProvider(builder.appComponent);

    this.membersInjector =
        StartActivityMembersInjector.create(presenterProvider, imageLoaderProvider);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void inject(StartActivity subject) {
    membersInjector.injectMembers(subject);
  }

  public static final class Builder {
    private StartModule startModule;

    private AppComponent appComponent;

    private Builder() {}

    /**
     * Both setters must have been called; a missing one fails here with an IllegalStateException
     * naming the class, before any injection is tried.
     */
    public StartComponent build() {
      if (startModule == null) {
        throw new IllegalStateException(StartModule.class.getCanonicalName() + " must be set");
      }
      if (appComponent == null) {
        throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
      }
      return new StartComponentImpl(this);
    }

    public Builder setStartModule(StartModule startModule) {
      // A null module is rejected at once by checkNotNull instead of being held until build.
      this.startModule = Preconditions.checkNotNull(startModule);
      return this;
    }

    public Builder setAppComponent(AppComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }
  }

  private static class ImageLoaderProvider implements Provider<ImageLoader3> {
    private final AppComponent appComponent;

    @SuppressWarnings("unused")
    ImageLoaderProvider(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public ImageLoader3 get() {
      return provideImageLoader();
    }

    /**
     * Asks the app component again on every get and throws with the given message if the loader it
     * returns is null.
     */
    public ImageLoader3 provideImageLoader() {
      return Preconditions.checkNotNull(
          appComponent.getImageLoader(),
          "Cannot return null from a non-@Nullable component method");
    }
  }

  private static class RepositoryProvider implements Provider<Repository> {
    private final AppComponent appComponent;

    @SuppressWarnings("unused")
    RepositoryProvider(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public Repository get() {
      return provideRepository();
    }

    /**
     * Same null rule as the image loader: a null Repository from the app component throws here
     * instead of reaching the presenter.
     */
    public Repository provideRepository() {
      return Preconditions.checkNotNull(
          appComponent.getRepository(),
          "Cannot return null from a non-@Nullable component method");
    }
  }
}
