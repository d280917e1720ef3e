/*
 * Supplies the StartActivity passed to the constructor as the presenter's callback, so the
 * presenter reports to that activity.
 */
package com.netease.newapp.ui.start;

import dagger.Module;
import dagger.Provides;

@Module
public class StartModule {

    StartContract.StartCallback callback;

    public StartModule(StartContract.StartCallback callback) {
        this.callback = callback;
    }

    @Provides
    StartContract.StartCallback provideCallback() {
        return callback;
    }
}
