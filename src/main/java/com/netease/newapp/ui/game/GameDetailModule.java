/*
 * Exposes the view given to its constructor as the graph's view binding; a null view is caught
 * only when requested.
 */
package com.netease.newapp.ui.game;

import dagger.Module;
import dagger.Provides;

@Module
public class GameDetailModule {

  GameDetailContract.View2 view;

  public GameDetailModule(GameDetailContract.View2 view) {
    this.view = view;
  }

  @Provides
  GameDetailContract.View2 provideView(){
    return view;
  }

}
