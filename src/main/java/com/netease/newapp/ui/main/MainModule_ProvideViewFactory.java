/*
 * Supplies MainModule's view through Dagger's Factory interface; each get calls provideView and
 * throws if it returns null. DaggerMainComponent wraps it in DoubleCheck, so provideView runs only
 * once.
 */
package com.netease.newapp.ui.main;

import dagger.internal.Factory;

public final class MainModule_ProvideViewFactory implements Factory<MainContract.MainView> {
  private final MainModule module;

  public MainModule_ProvideViewFactory(MainModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public MainContract.MainView get() {
    return dagger.internal.Preconditions.checkNotNull(module.provideView(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<MainContract.MainView> create(MainModule module) {
    return new MainModule_ProvideViewFactory(module);
  }
}
