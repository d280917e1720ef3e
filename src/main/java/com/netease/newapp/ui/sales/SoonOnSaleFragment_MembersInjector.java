/*
 * Fills SoonOnSaleFragment's injectable fields, the presenter and the image loader, from two
 * providers. create wraps the providers, and injectMembers assigns their values directly to the
 * fragment's package-visible fields.
 */
package com.netease.newapp.ui.sales;

import com.netease.newapp.common.image.ImageLoader3;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SoonOnSaleFragment_MembersInjector implements MembersInjector<SoonOnSaleFragment> {
  private final Provider<SoonOnSalePresenter> presenterProvider;

  private final Provider<ImageLoader3> imageLoaderProvider;

  public SoonOnSaleFragment_MembersInjector(
      Provider<SoonOnSalePresenter> presenterProvider,
      Provider<ImageLoader3> imageLoaderProvider) {
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
    assert imageLoaderProvider != null;
    this.imageLoaderProvider = imageLoaderProvider;
  }

  @Override
  public void injectMembers(SoonOnSaleFragment instance) {
    // A null fragment fails fast with NullPointerException before either provider is asked.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each call asks the providers again, so whether the fragment gets shared or new objects
    // depends on how those providers were built.
    instance.presenter = presenterProvider.get();
    instance.imageLoader = imageLoaderProvider.get();
  }

  public static MembersInjector<SoonOnSaleFragment> create(
      Provider<SoonOnSalePresenter> presenterProvider,
      Provider<ImageLoader3> imageLoaderProvider) {
    return new SoonOnSaleFragment_MembersInjector(
        presenterProvider, imageLoaderProvider);
  }
}
