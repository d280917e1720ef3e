/*
 * Supplies the data callback held by a GamePlatFormModule to the injection graph and refuses to
 * hand out null.
 */
package com.netease.newapp.ui.gameplatform;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CallbackFactory implements Factory<GamePlatFormContract.DataCallback> {
  private final GamePlatFormModule module;
  
  public CallbackFactory(GamePlatFormModule module) {  
    assert module != null;
    this.module = module;
  }
  
  @Override
  public GamePlatFormContract.DataCallback get() {  
    // If the module was built with a null callback, this throws NullPointerException with this
    // message, so the problem shows up at injection time rather than later.
    return Preconditions.checkNotNull(
        module.provideCallback(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<GamePlatFormContract.DataCallback> create(GamePlatFormModule module) {  
    return new CallbackFactory(module);
  }
}
