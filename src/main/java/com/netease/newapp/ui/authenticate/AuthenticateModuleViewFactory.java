/*
 * Dagger factory that returns the view held by an AuthenticateModule and asks the module on each
 * get(). Because the provides method is not marked nullable, a null view fails here with
 * NullPointerException.
 */
package com.netease.newapp.ui.authenticate;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AuthenticateModuleViewFactory implements Factory<AuthenticateContract.AuthenticateView> {
  private final AuthenticateModule module;

  public AuthenticateModuleViewFactory(AuthenticateModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public AuthenticateContract.AuthenticateView get() {
    return Preconditions.checkNotNull(
        module.provideView(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<AuthenticateContract.AuthenticateView> create(AuthenticateModule module) {
    return new AuthenticateModuleViewFactory(module);
  }
}
