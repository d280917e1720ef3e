/*
 * Supplies the View2 passed in by the activity, so Dagger can hand it to BoundPhonePresenter.
 */
package com.netease.newapp.ui.login.boundphone;

import dagger.Module;
import dagger.Provides;

@Module
public class BoundPhoneModule {

    BoundPhoneContract.View2 view;

    public BoundPhoneModule(BoundPhoneContract.View2 view) {
        this.view = view;
    }

    @Provides
    BoundPhoneContract.View2 provideView() {
        return view;
    }
}
