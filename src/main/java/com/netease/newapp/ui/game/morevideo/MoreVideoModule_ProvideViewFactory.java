/*
 * Wraps MoreVideoModule.provideView as a factory that the component caches through DoubleCheck.
 */
package com.netease.newapp.ui.game.morevideo;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class MoreVideoModule_ProvideViewFactory implements Factory<MoreVideoContract.View2> {
  private final MoreVideoModule module;

  public MoreVideoModule_ProvideViewFactory(MoreVideoModule module) {  
    assert module != null;
    this.module = module;
  }

  @Override 
  public MoreVideoContract.View2 get() {  
    // Fails at once if the module was built with a null view, instead of handing null to the
    // presenter.
    return Preconditions.checkNotNull(module.provideView(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<MoreVideoContract.View2> create(MoreVideoModule module) {  
    return new MoreVideoModule_ProvideViewFactory(module);
  }
}
