/*
 * Dagger component that injects ArticleTopicFragment, using ArticleTopicModule for the view and
 * AppComponent for shared services.
 */
package com.netease.newapp.ui.topic.article;

import com.netease.newapp.common.AppComponent;

import dagger.Component;

@Component(modules = ArticleTopicModule.class, dependencies = AppComponent.class)
public interface ArticleTopicComponent {

    void inject(ArticleTopicFragment fragment);
}
