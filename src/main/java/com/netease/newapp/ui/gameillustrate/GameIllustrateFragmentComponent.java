/*
 * Declares the fragment component, which takes the repository from AppComponent and the view from
 * GameIllustrateFragmentModule.
 */
package com.netease.newapp.ui.gameillustrate;

import com.netease.newapp.common.AppComponent;

import dagger.Component;

@Component(dependencies = AppComponent.class, modules = GameIllustrateFragmentModule.class)
public interface GameIllustrateFragmentComponent {
    void inject(GameIllustrateFragment fragment);
}
