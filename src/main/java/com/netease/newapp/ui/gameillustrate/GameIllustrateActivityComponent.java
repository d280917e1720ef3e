/*
 * Declares the activity component, which takes the repository from AppComponent and the view from
 * GameIllustrateActivityModule.
 */
package com.netease.newapp.ui.gameillustrate;

import com.netease.newapp.common.AppComponent;

import dagger.Component;

@Component(dependencies = AppComponent.class, modules = GameIllustrateActivityModule.class)
public interface GameIllustrateActivityComponent {

    void inject(GameIllustrateActivity view);
}
