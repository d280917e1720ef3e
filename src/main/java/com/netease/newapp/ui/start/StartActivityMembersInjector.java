/*
 * Fills StartActivity's injected fields from two providers. injectMembers hands off to
 * injectFields, which rejects a null activity and then sets presenter before imageLoader, each
 * from a new get call.
 */
package com.netease.newapp.ui.start;

import com.netease.newapp.common.image.ImageLoader3;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class StartActivityMembersInjector implements MembersInjector<StartActivity> {
  private final Provider<StartPresenter> presenterProvider;

  private final Provider<ImageLoader3> imageLoaderProvider;

  public StartActivityMembersInjector(
      Provider<StartPresenter> presenterProvider,
      Provider<ImageLoader3> imageLoaderProvider) {
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
    assert imageLoaderProvider != null;
    this.imageLoaderProvider = imageLoaderProvider;
  }

  @Override
  public void injectMembers(StartActivity instance) {
    injectFields(instance);
  }

  public static MembersInjector<StartActivity> create(
      Provider<StartPresenter> presenterProvider,
      Provider<ImageLoader3> imageLoaderProvider) {
    return new StartActivityMembersInjector(presenterProvider, imageLoaderProvider);
  }

  /**
   * Assigns the fields directly, so presenter and imageLoader in StartActivity must stay reachable
   * from this package. Injection must finish before onCreate calls presenter.
   */
  public void injectFields(StartActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.presenter = presenterProvider.get();
    instance.imageLoader = imageLoaderProvider.get();
  }
}
