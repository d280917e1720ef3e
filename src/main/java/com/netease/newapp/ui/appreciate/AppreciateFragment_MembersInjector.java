/*
 * Fills an AppreciateFragment's presenter and imageLoader fields from two providers given at
 * creation. injectMembers only forwards to injectFields, which rejects a null fragment and then
 * asks each provider once per injection.
 */
package com.netease.newapp.ui.appreciate;

import com.netease.newapp.common.image.ImageLoader3;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings("unchecked")
public final class AppreciateFragment_MembersInjector implements MembersInjector<AppreciateFragment> {
  private final Provider<AppreciatePresenter> presenterProvider;

  private final Provider<ImageLoader3> imageLoaderProvider;

  public AppreciateFragment_MembersInjector(
      Provider<AppreciatePresenter> presenterProvider,
      Provider<ImageLoader3> imageLoaderProvider) {
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
    assert imageLoaderProvider != null;
    this.imageLoaderProvider = imageLoaderProvider;
  }

  @Override
  public void injectMembers(AppreciateFragment instance) {
    injectFields(instance);
  }

  public static MembersInjector<AppreciateFragment> create(
      Provider<AppreciatePresenter> presenterProvider,
      Provider<ImageLoader3> imageLoaderProvider) {
    return new AppreciateFragment_MembersInjector(presenterProvider, imageLoaderProvider);
  }

  public void injectFields(AppreciateFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // With the presenter factory in use, this get builds a new presenter, so the fragment keeps
    // whichever instance the latest injection produced.
    instance.presenter = presenterProvider.get();
    instance.imageLoader = imageLoaderProvider.get();
  }
}
