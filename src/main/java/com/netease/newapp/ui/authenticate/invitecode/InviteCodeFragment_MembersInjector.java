/*
 * Dagger members injector that fills InviteCodeFragment's service field with a presenter from the
 * supplied provider. injectMembers delegates to injectFields, which rejects a null fragment and
 * calls the provider once per injection.
 */
package com.netease.newapp.ui.authenticate.invitecode;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class InviteCodeFragment_MembersInjector implements MembersInjector<InviteCodeFragment> {
    private final Provider<InviteCodePresenter2> presenterProvider;

    public InviteCodeFragment_MembersInjector(Provider<InviteCodePresenter2> presenterProvider) {
        assert presenterProvider != null;
        this.presenterProvider = presenterProvider;
    }

    @Override
    public void injectMembers(InviteCodeFragment instance) {
        injectFields(instance);
    }

    public static MembersInjector<InviteCodeFragment> create(Provider<InviteCodePresenter2> presenterProvider) {
        return new InviteCodeFragment_MembersInjector(presenterProvider);
    }

    public void injectFields(InviteCodeFragment instance) {
        // A null fragment throws NullPointerException before the provider is touched, so no
        // presenter is built for it.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        } else {
            instance.service = this.presenterProvider.get();
        }
    }
}
