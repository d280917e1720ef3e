/*
 * Supplies the view held by an AppreciateModule. provideView reads it from the module on every
 * call and throws if the module holds null, so a module built with a null view fails at the first
 * injection rather than at construction.
 */
package com.netease.newapp.ui.appreciate;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

@SuppressWarnings("unchecked")
public final class ProvideViewFactory implements Factory {
  private final AppreciateModule module;

  public ProvideViewFactory(AppreciateModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public Object get() {
    return provideView();
  }

  public AppreciateContract.AppreciateView provideView() {
     AppreciateContract.AppreciateView view = Preconditions.checkNotNull(module.provideView(), "Cannot return null from a non-@Nullable @Provides method");
     return view;
  }

  public static Factory<AppreciateContract.AppreciateView> create(AppreciateModule module) {
    return new ProvideViewFactory(module);
  }
}
