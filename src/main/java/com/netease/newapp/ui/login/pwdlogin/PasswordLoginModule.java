/*
 * Holds the view given at construction and offers it to the graph, so the activity that creates
 * the module becomes the presenter's view.
 */
package com.netease.newapp.ui.login.pwdlogin;

import dagger.Module;
import dagger.Provides;

@Module
public class PasswordLoginModule {

    PasswordLoginContract.View2 view;

    public PasswordLoginModule(PasswordLoginContract.View2 view) {
        this.view = view;
    }

    @Provides
    PasswordLoginContract.View2 provideView() {
        return view;
    }
}
