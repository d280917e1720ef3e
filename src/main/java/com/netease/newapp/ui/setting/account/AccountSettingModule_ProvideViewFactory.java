/*
 * Dagger Factory that yields the module's View2 on each get call by delegating to
 * AccountSettingModule.provideView.
 */
package com.netease.newapp.ui.setting.account;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AccountSettingModule_ProvideViewFactory implements Factory<AccountContract.View2> {
  private final AccountSettingModule module;

  public AccountSettingModule_ProvideViewFactory(AccountSettingModule module) {  
    // A Java assert only runs when assertions are enabled, so otherwise a null module passes here
    // and fails later in provideView.
    assert module != null;
    this.module = module;
  }

  @Override 
  public AccountContract.View2 get() {  
    return provideView();
  }

  public static Factory<AccountContract.View2> create(AccountSettingModule module) {  
    return new AccountSettingModule_ProvideViewFactory(module);
  }

  public AccountContract.View2 provideView() {  
    // checkNotNull throws with the given message if the module returns null, since provideView is
    // not marked @Nullable.
    return Preconditions.checkNotNull(
        module.provideView(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
