/*
 * Wraps AcquireModule as a Dagger factory: each get calls provideView and returns its result.
 */
package com.netease.newapp.ui.game.acquire;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AcquireModule_ProvideViewFactory implements Factory<AcquireContract.View> {
  private final AcquireModule module;

  public AcquireModule_ProvideViewFactory(AcquireModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public AcquireContract.View get() {
    // A null view from the module throws NullPointerException with this message instead of being
    // passed on.
    return Preconditions.checkNotNull(
        module.provideView(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<AcquireContract.View> create(AcquireModule module) {
    return new AcquireModule_ProvideViewFactory(module);
  }
}
