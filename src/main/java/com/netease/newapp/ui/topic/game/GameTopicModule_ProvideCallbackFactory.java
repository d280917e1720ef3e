/*
 * Adapts GameTopicModule.provideCallback to the Factory interface. Each get calls the module again
 * and rejects a null callback with a NullPointerException carrying a message. A module built with
 * a null callback therefore fails when the callback is first requested during injection, not when
 * the module is constructed.
 */
package com.netease.newapp.ui.topic.game;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class GameTopicModule_ProvideCallbackFactory implements Factory<GameTopicCallbacks.Callback2> {
  private final GameTopicModule gameTopicModule;

  public GameTopicModule_ProvideCallbackFactory(GameTopicModule gameTopicModule) {
    assert gameTopicModule != null;
    this.gameTopicModule = gameTopicModule;
  }

  @Override
  public GameTopicCallbacks.Callback2 get() {
    return Preconditions.checkNotNull(gameTopicModule.provideCallback(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<GameTopicCallbacks.Callback2> create(GameTopicModule gameTopicModule) {
    return new GameTopicModule_ProvideCallbackFactory(gameTopicModule);
  }
}
