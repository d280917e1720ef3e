/*
 * Turns the module's provideView into a Factory and fails with NullPointerException when the
 * module holds a null view. The component caches its result, so the module is normally asked only
 * once.
 */
package com.netease.newapp.ui.game;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class GameDetailModule_ProvideViewFactory
    implements Factory<GameDetailContract.View2> {
  private final GameDetailModule module;

  public GameDetailModule_ProvideViewFactory(GameDetailModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public GameDetailContract.View2 get() {
    return Preconditions.checkNotNull(
        module.provideView(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<GameDetailContract.View2> create(GameDetailModule module) {
    return new GameDetailModule_ProvideViewFactory(module);
  }
}
