/*
 * Adapts PublicTestModule.provideCallback to the Factory interface, returning the module's
 * callback on each get().
 */
package com.netease.newapp.ui.publictest.list;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ProvideCallbackFactory implements Factory<PublicTestContracts.LoadCallback> {
  private final PublicTestModule module;

  public ProvideCallbackFactory(PublicTestModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public PublicTestContracts.LoadCallback get() {
    // A null callback fails here with a NullPointerException rather than reaching
    // PublicTestService.
    return Preconditions.checkNotNull(
        module.provideCallback(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<PublicTestContracts.LoadCallback> create(PublicTestModule module) {
    return new ProvideCallbackFactory(module);
  }
}
