/*
 * Declares the graph that joins app-wide bindings with the game detail module to fill the
 * activity.
 */
package com.netease.newapp.ui.game;

import com.netease.newapp.common.AppComponent;

import dagger.Component;

@Component(dependencies = AppComponent.class, modules = GameDetailModule.class)
public interface GameDetailComponent {

  void inject(GameDetailActivity activity);

}
