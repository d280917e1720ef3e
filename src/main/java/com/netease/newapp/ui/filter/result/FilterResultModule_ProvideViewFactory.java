/*
 * Each get() calls the module's provideView. Because the binding is not marked @Nullable, it
 * throws NullPointerException with the quoted message when provideView returns null.
 */
package com.netease.newapp.ui.filter.result;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class FilterResultModule_ProvideViewFactory implements Factory {
  private final FilterResultModule module;

  public FilterResultModule_ProvideViewFactory(FilterResultModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public FilterResultContract.FilterResultView get() {
    return Preconditions.checkNotNull(module.provideView(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<FilterResultContract.FilterResultView> create(FilterResultModule module) {
    return new FilterResultModule_ProvideViewFactory(module);
  }
}
