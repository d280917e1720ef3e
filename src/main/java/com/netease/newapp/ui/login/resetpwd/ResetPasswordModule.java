/*
 * Module that keeps the View2 given at construction and returns that same object from provideView.
 */
package com.netease.newapp.ui.login.resetpwd;

import dagger.Module;
import dagger.Provides;

@Module
public class ResetPasswordModule {
    ResetPasswordContract.View2 view;

    public ResetPasswordModule(ResetPasswordContract.View2 view) {
        this.view = view;
    }

    @Provides
    ResetPasswordContract.View2 provideView() {
        return view;
    }
}
