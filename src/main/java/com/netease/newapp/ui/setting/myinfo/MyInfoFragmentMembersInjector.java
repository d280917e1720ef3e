/*
 * Fills MyInfoFragment's injected fields: each injectMembers call takes a presenter and an image
 * loader from its providers and assigns them directly to the fragment's package-private fields.
 */
package com.netease.newapp.ui.setting.myinfo;

import com.netease.newapp.common.image.ImageLoader3;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MyInfoFragmentMembersInjector implements MembersInjector<MyInfoFragment> {
  private final Provider<MyInfoPresenter> presenterProvider;

  private final Provider<ImageLoader3> imageLoaderProvider;

  public MyInfoFragmentMembersInjector(
      Provider<MyInfoPresenter> presenterProvider, Provider<ImageLoader3> imageLoaderProvider) {
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
    assert imageLoaderProvider != null;
    this.imageLoaderProvider = imageLoaderProvider;
  }

  public static MembersInjector<MyInfoFragment> create(
      Provider<MyInfoPresenter> presenterProvider, Provider<ImageLoader3> imageLoaderProvider) {
    return new MyInfoFragmentMembersInjector(presenterProvider, imageLoaderProvider);
  }

  @Override
  public void injectMembers(MyInfoFragment instance) {
    // A null fragment fails fast with NullPointerException before either provider is called.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each call gets a new presenter, because the presenter provider does not cache.
    instance.presenter = presenterProvider.get();
    instance.imageLoader = imageLoaderProvider.get();
  }
}
