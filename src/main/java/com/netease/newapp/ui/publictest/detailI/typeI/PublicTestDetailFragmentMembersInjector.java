/*
 * Sets the fragment's presenter field from the provider, getting a new presenter on each
 * injection. A null fragment throws NullPointerException before anything is assigned.
 * injectMembers and the static create are thin entry points onto injectFragment.
 */
package com.netease.newapp.ui.publictest.detailI.typeI;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PublicTestDetailFragmentMembersInjector implements MembersInjector<PublicTestDetailFragment> {
    private final Provider<PublicTestDetailPresenter> presenterProvider;

    public PublicTestDetailFragmentMembersInjector(Provider<PublicTestDetailPresenter> presenterProvider) {
        assert presenterProvider != null;
        this.presenterProvider = presenterProvider;
    }

    @Override
    public void injectMembers(PublicTestDetailFragment instance) {
        injectFragment(instance);
    }

    public static MembersInjector<PublicTestDetailFragment> create(Provider<PublicTestDetailPresenter> presenterProvider) {
        return new PublicTestDetailFragmentMembersInjector(presenterProvider);
    }

    /**
     * The presenter field is package-private, so this direct write compiles only from the
     * fragment's package.
     */
    public void injectFragment(PublicTestDetailFragment instance) {
       if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
            }
            instance.presenter = presenterProvider.get();
        }

}
