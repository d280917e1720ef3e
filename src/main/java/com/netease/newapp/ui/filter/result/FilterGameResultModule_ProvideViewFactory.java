/*
 * Adapts the module's provideView method to a Factory, turning a null view into a
 * NullPointerException when get is called. The component wraps this in DoubleCheck, so get
 * normally runs once per component.
 */
package com.netease.newapp.ui.filter.result;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class FilterGameResultModule_ProvideViewFactory
    implements Factory<FilterGameResultContract.View2> {
  private final FilterGameResultModule module;

  public FilterGameResultModule_ProvideViewFactory(FilterGameResultModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public FilterGameResultContract.View2 get() {
    return Preconditions.checkNotNull(
        module.provideView(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<FilterGameResultContract.View2> create(FilterGameResultModule module) {
    return new FilterGameResultModule_ProvideViewFactory(module);
  }
}
