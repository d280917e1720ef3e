/*
 * Supplies the game view to the graph by calling GameModule.provideView() and refusing null.
 */
package com.netease.newapp.ui.main.game;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class GameViewFactory implements Factory<GameContract.GameView> {
  private final GameModule gameModule;
  
  public GameViewFactory(GameModule gameModule) {  
    assert gameModule != null;
    this.gameModule = gameModule;
  }
  
  @Override
  public GameContract.GameView get() {  
    // A null view from the module throws NullPointerException with this message instead of
    // reaching GameDataLoader.
    return Preconditions.checkNotNull(gameModule.provideView(), "Cannot return null from a non-@Nullable @Provides method");
  }
  
  public static Factory<GameContract.GameView> create(GameModule gameModule) {  
    return new GameViewFactory(gameModule);
  }

  /**
   * Does the same as get().
   */
  public GameContract.GameView provideView() {
    return Preconditions.checkNotNull(gameModule.provideView(), "Cannot return null from a non-@Nullable @Provides method");
  }

}
