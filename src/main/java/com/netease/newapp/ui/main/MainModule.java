/*
 * Holds the view passed in at construction and returns it unchanged as Dagger's MainView binding.
 */
package com.netease.newapp.ui.main;

import dagger.Module;
import dagger.Provides;

@Module
public class MainModule {

    MainContract.MainView view;

    public MainModule(MainContract.MainView view) {
        this.view = view;
    }

    @Provides
    MainContract.MainView provideView() {
        return this.view;
    }

}
