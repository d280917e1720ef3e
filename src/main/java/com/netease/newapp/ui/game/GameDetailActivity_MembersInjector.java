/*
 * Sets the presenter field of a GameDetailActivity from the given provider, and throws
 * NullPointerException for a null activity before the provider is touched.
 */
package com.netease.newapp.ui.game;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class GameDetailActivity_MembersInjector
    implements MembersInjector<GameDetailActivity> {
  private final Provider<GameDetailPresenter> presenterProvider;

  public GameDetailActivity_MembersInjector(Provider<GameDetailPresenter> presenterProvider) {
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<GameDetailActivity> create(
      Provider<GameDetailPresenter> presenterProvider) {
    return new GameDetailActivity_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(GameDetailActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The provider is asked on each injection, so each activity gets whatever presenter the
    // provider returns at that moment.
    instance.presenter = presenterProvider.get();
  }
}
