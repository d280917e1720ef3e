/*
 * Supplies the view held by PasswordLoginModule to the component.
 */
package com.netease.newapp.ui.login.pwdlogin;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ViewFactory implements Factory<PasswordLoginContract.View2> {
  private final PasswordLoginModule module;

  public ViewFactory(PasswordLoginModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public PasswordLoginContract.View2 get() {
    // The check runs on each get, so a null view fails when it is first requested rather than at
    // build time.
    return Preconditions.checkNotNull(
        module.provideView(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<PasswordLoginContract.View2> create(PasswordLoginModule module) {
    return new ViewFactory(module);
  }
}
