/*
 * Holds the view passed to its constructor and supplies it to the graph as the ChoosePhotoView
 * binding used by the presenter.
 */
package com.netease.newapp.ui.login.choosephoto;

import dagger.Module;
import dagger.Provides;

@Module
public class ChoosePhotoModule {
    private ChoosePhotoContract.ChoosePhotoView view;

    public ChoosePhotoModule(ChoosePhotoContract.ChoosePhotoView view) {
        this.view = view;
    }

    @Provides
    ChoosePhotoContract.ChoosePhotoView provideView() {
        return view;
    }

}
