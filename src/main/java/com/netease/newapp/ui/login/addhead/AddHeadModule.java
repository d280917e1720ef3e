/*
 * Holds the view passed in at construction and offers it as the AddHeadContract.View2 binding the
 * presenter needs.
 */
package com.netease.newapp.ui.login.addhead;

import dagger.Module;
import dagger.Provides;

@Module
public class AddHeadModule {
    AddHeadContract.View2 view;

    public AddHeadModule(AddHeadContract.View2 view) {
        this.view = view;
    }

    @Provides
    AddHeadContract.View2 provideView() {
        return view;
    }

}
