/*
 * Fills BoundPhoneActivity's injected presenter field from its provider. The activity calls this
 * through the component's inject() in onCreate, before any listener can use the presenter.
 */
package com.netease.newapp.ui.login.boundphone;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BoundPhoneActivity_MembersInjector implements MembersInjector<BoundPhoneActivity> {
    private final Provider<BoundPhonePresenter> presenterProvider;

    public BoundPhoneActivity_MembersInjector(Provider<BoundPhonePresenter> presenterProvider) {
        assert presenterProvider != null;
        this.presenterProvider = presenterProvider;
    }

    @Override
    public void injectMembers(BoundPhoneActivity instance) {
        // A null activity is rejected with NullPointerException before the provider is consulted.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.presenter = presenterProvider.get();
    }

    public static MembersInjector<BoundPhoneActivity> create(
            Provider<BoundPhonePresenter> presenterProvider) {
        return new BoundPhoneActivity_MembersInjector(presenterProvider);
    }
}
