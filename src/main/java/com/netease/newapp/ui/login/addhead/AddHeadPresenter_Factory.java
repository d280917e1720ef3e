/*
 * Builds a new AddHeadPresenter on every get call from the current view and repository providers.
 * The static create method is a shortcut for the constructor.
 */
package com.netease.newapp.ui.login.addhead;

import com.netease.newapp.common.data.Repository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AddHeadPresenter_Factory implements Factory<AddHeadPresenter> {
    private final Provider<AddHeadContract.View2> viewProvider;
    private final Provider<Repository> repositoryProvider;

    public AddHeadPresenter_Factory(Provider<AddHeadContract.View2> viewProvider, Provider<Repository> repositoryProvider) {
        // These asserts run only with assertions enabled. By default null providers are accepted
        // here and fail at the first get.
        assert viewProvider != null;
        this.viewProvider = viewProvider;
        assert repositoryProvider != null;
        this.repositoryProvider = repositoryProvider;
    }

    @Override
    public AddHeadPresenter get() {
        return new AddHeadPresenter(viewProvider.get(), repositoryProvider.get());
    }

    public static Factory<AddHeadPresenter> create(Provider<AddHeadContract.View2> viewProvider, Provider<Repository> repositoryProvider) {
        return new AddHeadPresenter_Factory(viewProvider, repositoryProvider);
    }
}
