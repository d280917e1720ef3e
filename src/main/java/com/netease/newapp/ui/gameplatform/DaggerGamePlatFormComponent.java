/*
 * Wires the platform screen's object graph: it builds providers from a GamePlatFormModule and an
 * AppComponent, then uses them to fill a GamePlatFormFragment's injected fields. The Builder must
 * receive both inputs before build(). initialize then chains the providers so each one exists
 * before the provider that depends on it, and inject delegates to the resulting members injector.
 * The callback is cached per component, while the repository and image loader are fetched from the
 * AppComponent on every request.
 */
package com.netease.newapp.ui.gameplatform;

import com.netease.newapp.common.AppComponent;
import com.netease.newapp.common.data.Repository;
import com.netease.newapp.common.image.ImageLoader3;

import dagger.MembersInjector;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerGamePlatFormComponent implements GamePlatFormComponent {
  private Provider<GamePlatFormContract.DataCallback> callbackProvider;
  private Provider<Repository> repositoryProvider;
  private Provider<GamePlatFormPresenter> presenterProvider;
  private Provider<ImageLoader3> imageLoaderProvider;
  private MembersInjector<GamePlatFormFragment> membersInjector;
  
  private DaggerGamePlatFormComponent(Builder builder) {  
    assert builder != null;
    initialize(builder);
  }
  
  public static Builder builder() {  
    return new Builder();
  }
  
  private void initialize(final Builder builder) {  
    // DoubleCheck makes this component ask the module for the callback once and reuse it for every
    // later get().
    this.callbackProvider = dagger.internal.DoubleCheck.provider(CallbackFactory.create(builder.module));
    this.repositoryProvider = new RepositoryProvider(builder.dependency);
    // This must come after the two providers it consumes; each get() on it creates a fresh
    // presenter.
    this.presenterProvider = PresenterFactory.create(callbackProvider, repositoryProvider);
    this.imageLoaderProvider = new ImageLoaderProvider(builder.dependency);
    this.membersInjector = FragmentMembersInjector.create(presenterProvider, imageLoaderProvider);
  }
  
  @Override
  public void inject(GamePlatFormFragment fragment) {
    membersInjector.injectMembers(fragment);
  }
  public static final class Builder {
    private GamePlatFormModule module;
  
    private AppComponent dependency;
  
    private Builder() {  
    }
    
    public GamePlatFormComponent build() {  
      // Both inputs are required; a missing one raises IllegalStateException naming its class,
      // before any provider is built.
      if (module == null) {
        throw new IllegalStateException(GamePlatFormModule.class.getCanonicalName() + " must be set");
      }
      if (dependency == null) {
        throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerGamePlatFormComponent(this);
    }
    
    public Builder setModule(GamePlatFormModule module) {
      // Null is rejected here with NullPointerException, so build() only sees a null field when
      // this setter was never called.
      this.module = Preconditions.checkNotNull(module);
      return this;
    }
    
    public Builder setDependency(AppComponent dependency) {
      this.dependency = Preconditions.checkNotNull(dependency);
      return this;
    }
  }
    
  private static class RepositoryProvider implements Provider<Repository> {
    private final AppComponent component;
    
    RepositoryProvider(
        AppComponent component) {
      this.component = component;
    }
    
    
    @Override
    public Repository get() {
      // Delegates each request to the app-wide component and turns a null answer into a
      // NullPointerException with this message.
      return Preconditions.checkNotNull(
        component.getRepository(),
        "Cannot return null from a non-@Nullable component method");
    }
  }
  
  private static class ImageLoaderProvider implements Provider<ImageLoader3> {
    private final AppComponent component;
    
    ImageLoaderProvider(
        AppComponent component) {
      this.component = component;
    }
    
    
    @Override
    public ImageLoader3 get() {
      return Preconditions.checkNotNull(
        component.getImageLoader(),
        "Cannot return null from a non-@Nullable component method");
    }
  }
}
