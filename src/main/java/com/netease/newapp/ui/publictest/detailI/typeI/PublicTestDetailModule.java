/*
 * Holds the view given at construction and hands it to the injection graph as
 * PublicTestDetailContract.View2 for the presenter.
 */
package com.netease.newapp.ui.publictest.detailI.typeI;

import dagger.Module;
import dagger.Provides;

@Module
public class PublicTestDetailModule {
    private PublicTestDetailContract.View2 view;

    public PublicTestDetailModule(PublicTestDetailContract.View2 view) {
        this.view = view;
    }

    @Provides
    PublicTestDetailContract.View2 provideView() {
        return view;
    }
}
