/*
 * Dagger factory that builds ArticleTopicPresenter from a view provider and a repository provider.
 */
package com.netease.newapp.ui.topic.article;

import com.netease.newapp.common.data.Repository;

import javax.inject.Provider;

public final class ArticleTopicPresenterFactory implements dagger.internal.Factory<ArticleTopicPresenter> {
    private final Provider<ArticleTopicContract.View2> viewProvider;

    private final Provider<Repository> repositoryProvider;

    public ArticleTopicPresenterFactory(
            Provider<ArticleTopicContract.View2> viewProvider,
            Provider<Repository> repositoryProvider) {
        // These null checks take effect only when JVM assertions are enabled.
        assert viewProvider != null;
        this.viewProvider = viewProvider;
        assert repositoryProvider != null;
        this.repositoryProvider = repositoryProvider;
    }

    @Override
    public ArticleTopicPresenter get() {
        // Nothing is cached: each get asks both providers and constructs a new presenter, so every
        // fragment injection gets its own presenter.
        return new ArticleTopicPresenter(viewProvider.get(), repositoryProvider.get());
    }

    public static dagger.internal.Factory<ArticleTopicPresenter> create(
            Provider<ArticleTopicContract.View2> viewProvider,
            Provider<Repository> repositoryProvider) {
        return new ArticleTopicPresenterFactory(viewProvider, repositoryProvider);
    }
}
