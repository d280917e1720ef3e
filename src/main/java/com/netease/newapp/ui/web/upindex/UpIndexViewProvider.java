/*
 * Factory that returns the view stored in an UpIndexModule and throws a NullPointerException if it
 * is null.
 */
package com.netease.newapp.ui.web.upindex;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class UpIndexViewProvider implements Factory<UpIndexContract.UpIndexView> {
  private final UpIndexModule module;

  public UpIndexViewProvider(UpIndexModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public UpIndexContract.UpIndexView get() {
    // A module built with a null view fails only here, on the first get, not when the module is
    // constructed.
    return Preconditions.checkNotNull(
        module.provideView(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<UpIndexContract.UpIndexView> create(UpIndexModule module) {
    return new UpIndexViewProvider(module);
  }
}
