/*
 * Supplies whatever LoginView its constructor was given, which the activity sets to itself, to
 * anything in the graph that needs one.
 */
package com.netease.newapp.ui.login.neteaselogin;

import dagger.Module;
import dagger.Provides;

@Module
public class LoginModule {
    LoginContract.LoginView view;

    public LoginModule(LoginContract.LoginView view){
        this.view = view;
    }

    @Provides
    LoginContract.LoginView provideView(){
        return view;
    }
}
