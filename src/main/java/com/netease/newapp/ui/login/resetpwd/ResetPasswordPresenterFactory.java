/*
 * Builds ResetPasswordPresenter for Dagger from a view provider and a repository provider,
 * creating a new presenter on every get(). In DaggerResetPasswordComponent the view provider is
 * cached, so all of these presenters share one view.
 */
package com.netease.newapp.ui.login.resetpwd;

import com.netease.newapp.common.data.Repository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ResetPasswordPresenterFactory
        implements Factory<ResetPasswordPresenter> {
    private final Provider<ResetPasswordContract.View2> viewProvider;
    private final Provider<Repository> repositoryProvider;

    public ResetPasswordPresenterFactory(
            Provider<ResetPasswordContract.View2> viewProvider,
            Provider<Repository> repositoryProvider) {
        // Checked only when assertions are enabled. Otherwise a null provider surfaces as a
        // NullPointerException in get().
        assert viewProvider != null;
        this.viewProvider = viewProvider;
        assert repositoryProvider != null;
        this.repositoryProvider = repositoryProvider;
    }

    @Override
    public ResetPasswordPresenter get() {
        return new ResetPasswordPresenter(viewProvider.get(), repositoryProvider.get());
    }

    public static Factory<ResetPasswordPresenter> create(
            Provider<ResetPasswordContract.View2> viewProvider,
            Provider<Repository> repositoryProvider) {
        return new ResetPasswordPresenterFactory(viewProvider, repositoryProvider);
    }
}
