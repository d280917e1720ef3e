/*
 * Writes GameTopicFragment's two injected fields from a presenter provider and an image-loader
 * provider. Each injectMembers call asks both providers again. Through the component's presenter
 * factory, this yields a new presenter per call.
 */
package com.netease.newapp.ui.topic.game;

import com.netease.newapp.common.image.ImageLoader3;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class GameTopicFragment_MembersInjector
    implements MembersInjector<GameTopicFragment> {
  private final Provider<GameTopicPresenter> presenterProvider;

  private final Provider<ImageLoader3> imageLoaderProvider;

  public GameTopicFragment_MembersInjector(
      Provider<GameTopicPresenter> presenterProvider,
      Provider<ImageLoader3> imageLoaderProvider) {
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
    assert imageLoaderProvider != null;
    this.imageLoaderProvider = imageLoaderProvider;
  }

  public static MembersInjector<GameTopicFragment> create(
      Provider<GameTopicPresenter> presenterProvider, Provider<ImageLoader3> imageLoaderProvider) {
    return new GameTopicFragment_MembersInjector(presenterProvider, imageLoaderProvider);
  }

  @Override
  public void injectMembers(GameTopicFragment instance) {
    // A null target fails immediately instead of failing partway through the field writes.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The fields are package-private, so they are written directly rather than through setters.
    instance.presenter = presenterProvider.get();
    instance.imageLoader = imageLoaderProvider.get();
  }
}
