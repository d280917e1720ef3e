/*
 * Supplies RegisterPresenter instances through Dagger's Factory interface. Each get() builds a new
 * presenter from whatever the view and repository providers return at that moment, and nothing is
 * cached here.
 */
package com.netease.newapp.ui.login.register;

import com.netease.newapp.common.data.Repository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RegisterPresenterFactory implements Factory<RegisterPresenter> {
    private final Provider<RegisterContract.RegisterView> viewProvider;
    private final Provider<Repository> repositoryProvider;

    public RegisterPresenterFactory(
            Provider<RegisterContract.RegisterView> viewProvider,
            Provider<Repository> repositoryProvider) {
        // These asserts run only when assertions are enabled. Otherwise a null provider shows up
        // as a NullPointerException inside get().
        assert viewProvider != null;
        this.viewProvider = viewProvider;
        assert repositoryProvider != null;
        this.repositoryProvider = repositoryProvider;
    }

    @Override
    public RegisterPresenter get() {
        return new RegisterPresenter(viewProvider.get(), repositoryProvider.get());
    }

    public static Factory<RegisterPresenter> create(
            Provider<RegisterContract.RegisterView> viewProvider,
            Provider<Repository> repositoryProvider) {
        return new RegisterPresenterFactory(viewProvider, repositoryProvider);
    }
}
