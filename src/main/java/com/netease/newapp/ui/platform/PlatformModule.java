/*
 * Supplies the activity-side View2 for injection; provideView returns the instance given to the
 * constructor every time.
 */
package com.netease.newapp.ui.platform;

import dagger.Module;
import dagger.Provides;

@Module
public class PlatformModule {

    com.netease.newapp.ui.platform.PlatformContract.View2 view;

    public PlatformModule(com.netease.newapp.ui.platform.PlatformContract.View2 view) {
        this.view = view;
    }

    @Provides
    com.netease.newapp.ui.platform.PlatformContract.View2 provideView() {
        return view;
    }
}
