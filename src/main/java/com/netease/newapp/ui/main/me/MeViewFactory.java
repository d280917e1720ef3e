/*
 * Supplies the Me view to the graph by calling MeModule.provideView() and refusing null.
 */
package com.netease.newapp.ui.main.me;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class MeViewFactory implements Factory<MeContract.MeView> {
  private final MeModule meModule;
  
  public MeViewFactory(MeModule meModule) {  
    assert meModule != null;
    this.meModule = meModule;
  }
  
  @Override
  public MeContract.MeView get() {  
    // Turns a null view from the module into a NullPointerException before any presenter is built.
    return Preconditions.checkNotNull(meModule.provideView(), "Cannot return null from a non-@Nullable @Provides method");
  }
  
  public static Factory<MeContract.MeView> create(MeModule meModule) {  
    return new MeViewFactory(meModule);
  }

  /**
   * Does the same as get().
   */
  public MeContract.MeView provideView() {
    return Preconditions.checkNotNull(meModule.provideView(), "Cannot return null from a non-@Nullable @Provides method");
  }

}
