/*
 * Dagger factory that hands out the module's RegisterView on each get. If the module holds null,
 * provideView throws NullPointerException with the message below, so a null view fails at its
 * first use instead of reaching the presenter.
 */
package com.netease.newapp.ui.login.register;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class RegisterModuleViewFactory implements Factory<RegisterContract.RegisterView> {
  private final RegisterModule module;

  public RegisterModuleViewFactory(RegisterModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public RegisterContract.RegisterView get() {
    return provideView();
  }

  public static Factory<RegisterContract.RegisterView> create(RegisterModule module) {
    return new RegisterModuleViewFactory(module);
  }

  public RegisterContract.RegisterView provideView() {
    return Preconditions.checkNotNull(module.provideView(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
