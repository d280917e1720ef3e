/*
 * Factory that returns the view held by an OtherHomeModule and throws a NullPointerException if
 * the module hands back null.
 */
package com.netease.newapp.ui.web.otherhome;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class OtherHomeViewProvider implements Factory<OtherHomeContract.OtherHomeView> {
  private final OtherHomeModule module;

  public OtherHomeViewProvider(OtherHomeModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public OtherHomeContract.OtherHomeView get() {
    // A null view given to the module is not caught when the module is built; it is only detected
    // here, on the first get.
    return Preconditions.checkNotNull(
        module.provideView(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<OtherHomeContract.OtherHomeView> create(OtherHomeModule module) {
    return new OtherHomeViewProvider(module);
  }
}
