/*
 * Keeps the view given at construction and hands it out through provideView, which lets the
 * fragment supply itself as the presenter's view.
 */
package com.netease.newapp.common.sample.test;

import dagger.Module;
import dagger.Provides;

@Module
public class  TestModule {
    private TestContract.View2 view;

    public TestModule(TestContract.View2 view) {
        this.view = view;
    }

    @Provides
    TestContract.View2 provideView() {
        return view;
    }
}
