/*
 * Fills the injected presenter field of AddHeadActivity with whatever the provider returns each
 * time injectMembers runs. A null activity is refused with a NullPointerException.
 */
package com.netease.newapp.ui.login.addhead;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AddHeadActivity_MembersInjector implements MembersInjector<AddHeadActivity> {
    private final Provider<AddHeadPresenter> presenterProvider;

    public AddHeadActivity_MembersInjector(Provider<AddHeadPresenter> presenterProvider) {
        assert presenterProvider != null;
        this.presenterProvider = presenterProvider;
    }

    @Override
    public void injectMembers(AddHeadActivity instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Direct field access works because presenter is package-private in this same package.
        instance.presenter = presenterProvider.get();
    }

    public static MembersInjector<AddHeadActivity> create(Provider<AddHeadPresenter> presenterProvider) {
        return new AddHeadActivity_MembersInjector(presenterProvider);
    }
}
