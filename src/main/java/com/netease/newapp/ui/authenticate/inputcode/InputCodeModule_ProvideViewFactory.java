/*
 * Supplies the View2 held by an InputCodeModule, asking the module again on every get. The
 * component obtains it through create.
 */
package com.netease.newapp.ui.authenticate.inputcode;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class InputCodeModule_ProvideViewFactory implements Factory<InputCodeContract.View2> {
  private final InputCodeModule module;

  public InputCodeModule_ProvideViewFactory(InputCodeModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public InputCodeContract.View2 get() {
    // Throws a NullPointerException with this message if the module was built with a null view,
    // because provideView returns whatever the constructor stored.
    return Preconditions.checkNotNull(
        module.provideView(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<InputCodeContract.View2> create(InputCodeModule module) {
    return new InputCodeModule_ProvideViewFactory(module);
  }
}
