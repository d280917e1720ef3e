/*
 * Dagger component that fills a GameFragment using AppComponent's objects and the view held by
 * GameModule.
 */
package com.netease.newapp.ui.main.game;

import com.netease.newapp.common.AppComponent;

import dagger.Component;

@Component(dependencies = AppComponent.class, modules = GameModule.class)
public interface GameComponent {
    void inject(GameFragment home);
}
