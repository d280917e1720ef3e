/*
 * Fills PlatformActivity's @Inject presenter field from the presenter provider;
 * DaggerPlatformActivityComponent.inject delegates to it.
 */
package com.netease.newapp.ui.platform;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PlatformActivityMembersInjector implements MembersInjector<PlatformActivity> {
    private final Provider<PlatformPresenter> presenterProvider;

    public PlatformActivityMembersInjector(Provider<PlatformPresenter> presenterProvider) {
        assert presenterProvider != null;
        this.presenterProvider = presenterProvider;
    }

    public static MembersInjector<PlatformActivity> create(Provider<PlatformPresenter> presenterProvider) {
        return new PlatformActivityMembersInjector(presenterProvider);
    }

    @Override
    public void injectMembers(PlatformActivity instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.presenter = presenterProvider.get();
    }
}
