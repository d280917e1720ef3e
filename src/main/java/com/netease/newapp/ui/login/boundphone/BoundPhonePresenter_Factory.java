/*
 * Dagger factory that builds a new BoundPhonePresenter on each get(), pulling the view and
 * repository from their providers at that moment. It keeps no presenter instance, so caching
 * depends on how the component wraps it. create() is the entry point the generated component uses
 * to wire this factory in.
 */
package com.netease.newapp.ui.login.boundphone;

import com.netease.newapp.common.data.Repository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class BoundPhonePresenter_Factory implements Factory<BoundPhonePresenter> {
    private final Provider<BoundPhoneContract.View2> viewProvider;
    private final Provider<Repository> repositoryProvider;

    public BoundPhonePresenter_Factory(
            Provider<BoundPhoneContract.View2> viewProvider, Provider<Repository> repositoryProvider) {
        assert viewProvider != null;
        this.viewProvider = viewProvider;
        assert repositoryProvider != null;
        this.repositoryProvider = repositoryProvider;
    }

    @Override
    public BoundPhonePresenter get() {
        // Each call constructs a fresh presenter from whatever the two providers currently supply.
        return new BoundPhonePresenter(viewProvider.get(), repositoryProvider.get());
    }

    public static Factory<BoundPhonePresenter> create(
            Provider<BoundPhoneContract.View2> viewProvider, Provider<Repository> repositoryProvider) {
        return new BoundPhonePresenter_Factory(viewProvider, repositoryProvider);
    }
}
