/*
 * Fills RegisterLoginActivity's presenter field from the provider, asking it again on every
 * injectMembers call. With RegisterPresenterFactory behind it, each injection gets a new
 * presenter.
 */
package com.netease.newapp.ui.login.register;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class RegisterLoginActivity_MembersInjector implements MembersInjector<RegisterLoginActivity> {
    private final Provider<RegisterPresenter> presenterProvider;

    public RegisterLoginActivity_MembersInjector(
            Provider<RegisterPresenter> presenterProvider) {
        assert presenterProvider != null;
        this.presenterProvider = presenterProvider;
    }

    @Override
    public void injectMembers(RegisterLoginActivity instance) {
        // A null activity is rejected at once with a descriptive NullPointerException, before any
        // provider is asked.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.presenter = presenterProvider.get();
    }

    public static MembersInjector<RegisterLoginActivity> create(
            Provider<RegisterPresenter> presenterProvider) {
        return new RegisterLoginActivity_MembersInjector(presenterProvider);
    }
}
