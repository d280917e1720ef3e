/*
 * Dagger factory that creates a new ArticleDetailPresenter on each get() from the view and
 * Repository providers. The component hands it a DoubleCheck-wrapped view provider, so every
 * presenter shares one view, while the repository is asked of AppComponent each time.
 */
package com.netease.newapp.ui.web;

import com.netease.newapp.common.data.Repository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ArticleDetailPresenter_Factory implements Factory<ArticleDetailPresenter> {
    private final Provider<ArticleDetailContract.View2> viewProvider;

    private final Provider<Repository> repositoryProvider;

    public ArticleDetailPresenter_Factory(
            Provider<ArticleDetailContract.View2> viewProvider, Provider<Repository> repositoryProvider) {
        // These asserts catch null providers only when Java assertions are enabled. Otherwise the
        // failure appears at the first get().
        assert viewProvider != null;
        this.viewProvider = viewProvider;
        assert repositoryProvider != null;
        this.repositoryProvider = repositoryProvider;
    }

    @Override
    public ArticleDetailPresenter get() {
        return new ArticleDetailPresenter(viewProvider.get(), repositoryProvider.get());
    }

    public static Factory<ArticleDetailPresenter> create(
            Provider<ArticleDetailContract.View2> viewProvider, Provider<Repository> repositoryProvider) {
        return new ArticleDetailPresenter_Factory(viewProvider, repositoryProvider);
    }
}
