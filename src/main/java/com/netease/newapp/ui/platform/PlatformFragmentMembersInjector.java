/*
 * Fills a PlatformFragment's presenter and imageLoader fields from two providers, following
 * Dagger's MembersInjector shape. injectMembers casts its argument and hands it to injectFields,
 * which calls each provider's get once per injection.
 */
package com.netease.newapp.ui.platform;

import com.netease.newapp.common.image.ImageLoader3;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PlatformFragmentMembersInjector implements MembersInjector {

    private final Provider<PlatformPresenter2> presenterProvider;
    private final Provider<ImageLoader3> imageLoaderProvider;

    public PlatformFragmentMembersInjector(Provider<PlatformPresenter2> presenterProvider, Provider<ImageLoader3> imageLoaderProvider) {
        // These asserts run only when assertions are enabled; otherwise a null provider fails
        // later, inside injectFields.
        assert presenterProvider != null;
        this.presenterProvider = presenterProvider;

        assert imageLoaderProvider != null;
        this.imageLoaderProvider = imageLoaderProvider;
    }

    @Override
    public void injectMembers(Object fragment) {
        // Passing anything other than a PlatformFragment throws ClassCastException.
        injectFields((PlatformFragment) fragment);
    }

    public static MembersInjector<PlatformFragment> create(Provider<PlatformPresenter2> presenterProvider, Provider<ImageLoader3> imageLoaderProvider) {
        return new PlatformFragmentMembersInjector(presenterProvider, imageLoaderProvider);
    }

    public void injectFields(PlatformFragment instance) {
        // A null target is rejected before either provider is asked for a value.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.presenter = presenterProvider.get();
        instance.imageLoader = imageLoaderProvider.get();
    }
}
