/*
 * Module that holds the view passed to its constructor and provides that same instance whenever an
 * OtherHomeView is injected.
 */
package com.netease.newapp.ui.web.otherhome;

import dagger.Module;
import dagger.Provides;

@Module
public class OtherHomeModule {
    private OtherHomeContract.OtherHomeView view;

    public OtherHomeModule(OtherHomeContract.OtherHomeView view) {
        this.view = view;
    }

    @Provides
    OtherHomeContract.OtherHomeView provideView() {
        return view;
    }

}
