/*
 * Supplies the fragment-side View2 to the graph. The instance is fixed when the module is
 * constructed and is returned unchanged.
 */
package com.netease.newapp.ui.mypublishtest;

import dagger.Module;
import dagger.Provides;

@Module
public class MyPublishTestModule {
    private MyPublishTestContract.View2 view;

    public MyPublishTestModule(MyPublishTestContract.View2 view) {
        this.view = view;
    }

    @Provides
    MyPublishTestContract.View2 provideView() {
        return view;
    }
}
