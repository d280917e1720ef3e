/*
 * Dagger module that supplies the View2 given to its constructor; AccountSettingActivity passes
 * itself.
 */
package com.netease.newapp.ui.setting.account;

import dagger.Module;
import dagger.Provides;

@Module
public class AccountSettingModule {

    AccountContract.View2 view;

    public AccountSettingModule(AccountContract.View2 view) {
        this.view = view;
    }

    @Provides
    AccountContract.View2 provideView() {
        return this.view;
    }
}
