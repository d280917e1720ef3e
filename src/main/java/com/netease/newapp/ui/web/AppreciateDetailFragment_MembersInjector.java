/*
 * Fills the presenter field of an AppreciateDetailFragment from a Provider. The component builds
 * one of these in initialize and calls injectMembers from its inject method.
 */
package com.netease.newapp.ui.web;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AppreciateDetailFragment_MembersInjector
        implements MembersInjector<AppreciateDetailFragment> {
    private final Provider<AppreciateDetailPresenter> presenterProvider;

    public AppreciateDetailFragment_MembersInjector(Provider<AppreciateDetailPresenter> presenterProvider) {
        assert presenterProvider != null;
        this.presenterProvider = presenterProvider;
    }

    public static MembersInjector<AppreciateDetailFragment> create(Provider<AppreciateDetailPresenter> presenterProvider) {
        return new AppreciateDetailFragment_MembersInjector(presenterProvider);
    }

    @Override
    public void injectMembers(AppreciateDetailFragment instance) {
        // A null fragment fails with NullPointerException before the provider is asked for
        // anything.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // The provider is asked again on every injection. With the unscoped presenter factory the
        // component passes in, each injected fragment gets a new presenter.
        instance.presenter = presenterProvider.get();
    }
}
