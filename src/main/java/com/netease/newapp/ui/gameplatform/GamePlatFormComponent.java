/*
 * Declares the injector for GamePlatFormFragment, built from GamePlatFormModule plus the app-wide
 * AppComponent.
 */
package com.netease.newapp.ui.gameplatform;

import com.netease.newapp.common.AppComponent;

import dagger.Component;

@Component(
    dependencies = {AppComponent.class},
    modules = GamePlatFormModule.class
)
public interface GamePlatFormComponent {

    void inject(GamePlatFormFragment fragment);
}
