/*
 * Dagger module that holds the view passed at construction and hands out that same instance
 * whenever the component needs an AuthenticateView.
 */
package com.netease.newapp.ui.authenticate;

import dagger.Module;
import dagger.Provides;

@Module
public class AuthenticateModule {
    AuthenticateContract.AuthenticateView view;

    public AuthenticateModule(AuthenticateContract.AuthenticateView view) {
        this.view = view;
    }

    @Provides
    AuthenticateContract.AuthenticateView provideView() {
        return view;
    }
}
