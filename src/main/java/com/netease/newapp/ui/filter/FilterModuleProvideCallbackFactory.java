/*
 * Factory that reads the callback from FilterModule on each get and throws NullPointerException
 * with a message if the module returns null. FilterComponentImpl wraps it in DoubleCheck, so there
 * the check runs only once.
 */
package com.netease.newapp.ui.filter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class FilterModuleProvideCallbackFactory implements Factory<FilterContract.Callback> {
  private final FilterModule module;

  public FilterModuleProvideCallbackFactory(FilterModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public FilterContract.Callback get() {
    return Preconditions.checkNotNull(module.provideCallback(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<FilterContract.Callback> create(FilterModule module) {
    return new FilterModuleProvideCallbackFactory(module);
  }
}
