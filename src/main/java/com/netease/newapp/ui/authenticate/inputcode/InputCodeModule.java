/*
 * Gives the graph the view passed to its constructor, so the presenter receives the very activity
 * that built this module.
 */
package com.netease.newapp.ui.authenticate.inputcode;

import dagger.Module;
import dagger.Provides;

@Module
public class InputCodeModule {

    InputCodeContract.View2 view;

    public InputCodeModule(InputCodeContract.View2 view) {
        this.view = view;
    }

    @Provides
    InputCodeContract.View2 provideView(){
        return view;
    }
}
