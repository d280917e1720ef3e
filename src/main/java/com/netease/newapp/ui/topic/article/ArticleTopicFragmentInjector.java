/*
 * Fills ArticleTopicFragment's presenter and imageLoader fields from two providers. The
 * constructor and create only store the providers. Every injectMembers call asks both providers
 * again, so each injection receives whatever they return at that moment.
 */
package com.netease.newapp.ui.topic.article;

import com.netease.newapp.common.image.ImageLoader3;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ArticleTopicFragmentInjector implements MembersInjector<ArticleTopicFragment> {
    private final Provider<ArticleTopicPresenter> presenterProvider;

    private final Provider<ImageLoader3> imageLoaderProvider;

    public ArticleTopicFragmentInjector(
            Provider<ArticleTopicPresenter> presenterProvider, Provider<ImageLoader3> imageLoaderProvider) {
        // These checks take effect only when JVM assertions are enabled.
        assert presenterProvider != null;
        this.presenterProvider = presenterProvider;
        assert imageLoaderProvider != null;
        this.imageLoaderProvider = imageLoaderProvider;
    }

    public static MembersInjector<ArticleTopicFragment> create(
            Provider<ArticleTopicPresenter> presenterProvider, Provider<ImageLoader3> imageLoaderProvider) {
        return new ArticleTopicFragmentInjector(presenterProvider, imageLoaderProvider);
    }

    @Override
    public void injectMembers(ArticleTopicFragment instance) {
        injectFields(instance);
    }

    public void injectFields(ArticleTopicFragment instance) {
        // A null fragment fails with NullPointerException before either provider is asked.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Writes the package-visible fields directly, which works only because this class is in
        // the fragment's package.
        instance.presenter = presenterProvider.get();
        instance.imageLoader = imageLoaderProvider.get();
    }
}
