/*
 * Dagger module that holds the screen passed in at construction and supplies it as the
 * RegisterView.
 */
package com.netease.newapp.ui.login.register;

import dagger.Module;
import dagger.Provides;

@Module
public class RegisterModule {

    RegisterContract.RegisterView view;

    public RegisterModule(RegisterContract.RegisterView view) {
        this.view = view;
    }

    @Provides
    RegisterContract.RegisterView provideView() {
        return view;
    }

}
