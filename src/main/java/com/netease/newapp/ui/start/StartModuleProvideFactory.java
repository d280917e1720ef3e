/*
 * Hands out the module's callback on each get. If the module holds null, checkNotNull throws a
 * NullPointerException with the given message, so the missing callback shows up at injection time.
 */
package com.netease.newapp.ui.start;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class StartModuleProvideFactory implements Factory<StartContract.StartCallback> {
  private final StartModule module;

  public StartModuleProvideFactory(StartModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public StartContract.StartCallback get() {
    return provideCallback();
  }

  public StartContract.StartCallback provideCallback() {
    return Preconditions.checkNotNull(module.provideCallback(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<StartContract.StartCallback> create(StartModule module) {
    return new StartModuleProvideFactory(module);
  }
}
