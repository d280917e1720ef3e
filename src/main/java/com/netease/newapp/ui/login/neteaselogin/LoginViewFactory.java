/*
 * Wraps LoginModule as a Factory for the view: get delegates to provideView, which calls the
 * module and throws if the module returns null.
 */
package com.netease.newapp.ui.login.neteaselogin;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class LoginViewFactory implements Factory<LoginContract.LoginView> {
  private final LoginModule module;

  public LoginViewFactory(LoginModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public LoginContract.LoginView get() {
    return provideView();
  }

  public LoginContract.LoginView provideView() {
    return Preconditions.checkNotNull(module.provideView(), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * DaggerNeteaseLoginComponent.initialize uses this to build its view provider.
   */
  public static Factory<LoginContract.LoginView> create(LoginModule module) {
    return new LoginViewFactory(module);
  }
}
