/*
 * Dagger module that supplies the UpView passed to its constructor, which UpFragment sets to
 * itself.
 */
package com.netease.newapp.ui.main.up;

import dagger.Module;
import dagger.Provides;

@Module
public class UpModule {

    private UpContract.UpView view;

    public UpModule(UpContract.UpView view) {
        this.view = view;
    }

    @Provides
    UpContract.UpView provideView(){
        return this.view;
    }
}
