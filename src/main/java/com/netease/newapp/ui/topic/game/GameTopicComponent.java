/*
 * Dagger component that fills GameTopicFragment's fields from GameTopicModule and from objects
 * exposed by AppComponent.
 */
package com.netease.newapp.ui.topic.game;

import com.netease.newapp.common.AppComponent;

import dagger.Component;

@Component (
        dependencies = AppComponent.class,
        modules = GameTopicModule.class
)
public interface GameTopicComponent {
    void inject(GameTopicFragment fragment);
}
