/*
 * Declares the graph that injects a ChoosePhotoFragment, using its module and the AppComponent.
 */
package com.netease.newapp.ui.login.choosephoto;

import com.netease.newapp.common.AppComponent;

import dagger.Component;

@Component(dependencies = AppComponent.class, modules = ChoosePhotoModule.class)
public interface ChoosePhotoComponent {
    void inject(ChoosePhotoFragment fragment);
}
