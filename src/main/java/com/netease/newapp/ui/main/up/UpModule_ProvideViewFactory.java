/*
 * Factory that returns UpModule's view on each get.
 */
package com.netease.newapp.ui.main.up;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class UpModule_ProvideViewFactory implements Factory<UpContract.UpView> {
  private final UpModule module;

  public UpModule_ProvideViewFactory(UpModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public UpContract.UpView get() {
    // A null from provideView fails here with a NullPointerException, so a module built with a
    // null view fails when first asked.
    return Preconditions.checkNotNull(module.provideView(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<UpContract.UpView> create(UpModule module) {
    return new UpModule_ProvideViewFactory(module);
  }
}
