/*
 * Puts a GameDataLoader and an ImageLoader3 into a GameFragment's fields. It pulls each object
 * from its provider at the moment of injection.
 */
package com.netease.newapp.ui.main.game;

import com.netease.newapp.common.image.ImageLoader3;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class GameFragmentMembersInjector implements MembersInjector<GameFragment> {
  private final Provider<GameDataLoader> presenterProvider;

  private final Provider<ImageLoader3> imageLoaderProvider;
  
  public GameFragmentMembersInjector(Provider<GameDataLoader> presenterProvider, Provider<ImageLoader3> imageLoaderProvider) {  
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
    assert imageLoaderProvider != null;
    this.imageLoaderProvider = imageLoaderProvider;
  }
  
  @Override
  public void injectMembers(GameFragment instance) {  
    // Rejects null up front, so no provider is queried for a missing target.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The loader goes into the field named recommendRepository. With GameComponentImpl's wiring,
    // every injection gets a fresh GameDataLoader that shares the one cached view.
    instance.recommendRepository = presenterProvider.get();
    // Each call asks AppComponent again, through the provider, and fails on null.
    instance.imageLoader = imageLoaderProvider.get();
  }
  
  public static MembersInjector<GameFragment> create(Provider<GameDataLoader> presenterProvider, Provider<ImageLoader3> imageLoaderProvider) {  
    return new GameFragmentMembersInjector(presenterProvider, imageLoaderProvider);
  }

  /**
   * Repeats injectMembers with the same null check and the same two assignments.
   */
  public void injectFragment(GameFragment fragment) {
    if (fragment == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    fragment.recommendRepository = presenterProvider.get();
    fragment.imageLoader = imageLoaderProvider.get();
  }

}
