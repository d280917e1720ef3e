/*
 * Creates a new GameIllustrateFragmentPresenter on each get call from the view and repository
 * providers given at construction. The asserts check the providers for null only when assertions
 * are enabled.
 */
package com.netease.newapp.ui.gameillustrate;

import com.netease.newapp.common.data.Repository;

import javax.inject.Provider;

public final class GameIllustrateFragmentPresenter_Factory implements dagger.internal.Factory<GameIllustrateFragmentPresenter> {
    private final Provider<GameIllustrateFragmentContract.View2> viewProvider;

    private final Provider<Repository> repositoryProvider;

    public GameIllustrateFragmentPresenter_Factory(
            Provider<GameIllustrateFragmentContract.View2> viewProvider, Provider<Repository> repositoryProvider) {
        assert viewProvider != null;
        this.viewProvider = viewProvider;
        assert repositoryProvider != null;
        this.repositoryProvider = repositoryProvider;
    }

    /**
     * There is no caching, so each injection through this factory gets its own presenter.
     */
    @Override
    public GameIllustrateFragmentPresenter get() {
        return new GameIllustrateFragmentPresenter(viewProvider.get(), repositoryProvider.get());
    }

    public static dagger.internal.Factory<GameIllustrateFragmentPresenter> create(
            Provider<GameIllustrateFragmentContract.View2> viewProvider, Provider<Repository> repositoryProvider) {
        return new GameIllustrateFragmentPresenter_Factory(viewProvider, repositoryProvider);
    }
}
