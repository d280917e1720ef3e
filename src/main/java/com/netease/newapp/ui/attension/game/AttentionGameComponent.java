/*
 * Dagger component that combines AppComponent's bindings with the view from AttentionGameModule to
 * inject AttentionGameFragment.
 */
package com.netease.newapp.ui.attension.game;

import com.netease.newapp.common.AppComponent;

import dagger.Component;

@Component(dependencies = AppComponent.class, modules = AttentionGameModule.class)
public interface AttentionGameComponent {
    void inject(AttentionGameFragment fragment);
}
