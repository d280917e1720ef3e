/*
 * Adapts SoonOnSaleModule.provideView to a provider. Each get calls the module and throws
 * NullPointerException with a message if the module returns null, so a module built with a null
 * view fails when the view is first requested.
 */
package com.netease.newapp.ui.sales;

public final class SoonOnSaleModule_ProvideViewFactory implements dagger.internal.Factory<SoonOnSaleContract.View2> {
  private final SoonOnSaleModule module;

  public SoonOnSaleModule_ProvideViewFactory(SoonOnSaleModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public SoonOnSaleContract.View2 get() {
    return dagger.internal.Preconditions.checkNotNull(module.provideView(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static dagger.internal.Factory<SoonOnSaleContract.View2> create(SoonOnSaleModule module) {
    return new SoonOnSaleModule_ProvideViewFactory(module);
  }
}
