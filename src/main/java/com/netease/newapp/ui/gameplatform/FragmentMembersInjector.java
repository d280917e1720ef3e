/*
 * Fills the two injected fields of a GamePlatFormFragment from their providers, presenter first
 * and then imageLoader, with one get() call each per injection.
 */
package com.netease.newapp.ui.gameplatform;

import com.netease.newapp.common.image.ImageLoader3;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FragmentMembersInjector implements MembersInjector<GamePlatFormFragment> {
  private final Provider<GamePlatFormPresenter> presenterProvider;
  
  private final Provider<ImageLoader3> imageLoaderProvider;
  
  public FragmentMembersInjector(Provider<GamePlatFormPresenter> presenterProvider, Provider<ImageLoader3> imageLoaderProvider) {  
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
    assert imageLoaderProvider != null;
    this.imageLoaderProvider = imageLoaderProvider;
  }
  
  @Override
  public void injectMembers(GamePlatFormFragment instance) {  
    // A null target fails here with an explicit NullPointerException rather than on the first
    // field write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The writes go straight to the fragment's package-private fields, which is why this class
    // sits in the same package.
    instance.presenter = presenterProvider.get();
    instance.imageLoader = imageLoaderProvider.get();
  }

  public static MembersInjector<GamePlatFormFragment> create(Provider<GamePlatFormPresenter> presenterProvider, Provider<ImageLoader3> imageLoaderProvider) {  
    return new FragmentMembersInjector(presenterProvider, imageLoaderProvider);
  }
}
