/*
 * Supplies the view passed to its constructor to Dagger wherever AcquireContract.View is
 * requested.
 */
package com.netease.newapp.ui.game.acquire;

import dagger.Module;
import dagger.Provides;

@Module
public class AcquireModule {
  private AcquireContract.View view;

  public AcquireModule(AcquireContract.View view) {
    this.view = view;
  }

  @Provides
  AcquireContract.View provideView() {
    return view;
  }
}
