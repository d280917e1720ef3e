/*
 * Holds the View2 passed to its constructor (the fragment passes itself in) and provides it to the
 * component's graph.
 */
package com.netease.newapp.ui.topic.article;

import dagger.Module;
import dagger.Provides;

@Module
public class ArticleTopicModule {

    private ArticleTopicContract.View2 view;

    public ArticleTopicModule(ArticleTopicContract.View2 view) {
        this.view = view;
    }

    @Provides
    ArticleTopicContract.View2 provideView() {
        return view;
    }
}
