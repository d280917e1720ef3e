package com.netease.newapp.ui.main;

import dagger.a.c;

public final class MainModule_ProvideViewFactory implements c<MainContract.MainView> {
  private final MainModule module;

  public MainModule_ProvideViewFactory(MainModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public MainContract.MainView get() {
    return dagger.a.g.a(module.provideView(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static c<MainContract.MainView> create(MainModule module) {
    return new MainModule_ProvideViewFactory(module);
  }
}
