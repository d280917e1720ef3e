/*
 * Gives the graph the view passed to its constructor, so the presenter receives the activity that
 * created this module.
 */
package com.netease.newapp.ui.authenticate.invitecode;

import dagger.Module;
import dagger.Provides;

@Module
public class InviteCodeActivityModule {

    InviteCodeActivityContract.View2 view;

    public InviteCodeActivityModule(InviteCodeActivityContract.View2 view) {
        this.view = view;
    }

    @Provides
    InviteCodeActivityContract.View2 provideView(){
        return view;
    }
}
