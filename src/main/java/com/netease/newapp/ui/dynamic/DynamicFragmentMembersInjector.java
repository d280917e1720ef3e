/*
 * Dagger members injector that fills DynamicFragment's presenter field. The provider is stored at
 * construction, and each injection asks it for a presenter, so whether the fragment gets a new or
 * a shared instance depends on that provider. The assert only runs when assertions are enabled.
 */
package com.netease.newapp.ui.dynamic;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DynamicFragmentMembersInjector
        implements MembersInjector<DynamicFragment> {
    private final Provider<DynamicPresenter> presenterProvider;

    public DynamicFragmentMembersInjector(Provider<DynamicPresenter> presenterProvider) {
        assert presenterProvider != null;
        this.presenterProvider = presenterProvider;
    }

    public static MembersInjector<DynamicFragment > create(
            Provider<DynamicPresenter> presenterProvider) {
        return new DynamicFragmentMembersInjector(presenterProvider);
    }

    @Override
    public void injectMembers(DynamicFragment instance) {
        injectFragment(instance);
    }

    public void injectFragment(DynamicFragment instance) {
        if (instance == null) {
            // A null fragment fails here with an explicit message instead of failing later on the
            // field write.
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.presenter = presenterProvider.get();
    }
}
