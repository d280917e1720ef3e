/*
 * Fills the presenter field of an ArticleDetailFragment from a Provider.
 * DaggerArticleDetailComponent builds one of these in initialize and calls injectMembers from its
 * inject method.
 */
package com.netease.newapp.ui.web;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ArticleDetailFragment_MembersInjector
        implements MembersInjector<ArticleDetailFragment> {
    private final Provider<ArticleDetailPresenter> presenterProvider;

    public ArticleDetailFragment_MembersInjector(Provider<ArticleDetailPresenter> presenterProvider) {
        assert presenterProvider != null;
        this.presenterProvider = presenterProvider;
    }

    public static MembersInjector<ArticleDetailFragment> create(Provider<ArticleDetailPresenter> presenterProvider) {
        return new ArticleDetailFragment_MembersInjector(presenterProvider);
    }

    @Override
    public void injectMembers(ArticleDetailFragment instance) {
        // A null fragment fails with NullPointerException before the provider is asked.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // The provider is asked on every injection. With the unscoped presenter factory, each
        // fragment therefore gets a new presenter.
        instance.presenter = presenterProvider.get();
    }
}
