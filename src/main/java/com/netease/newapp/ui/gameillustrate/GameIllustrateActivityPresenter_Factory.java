/*
 * Builds a new GameIllustrateActivityPresenter on every get call from the current outputs of the
 * view and repository providers. Both providers are stored once at construction. The asserts
 * reject null providers only when assertions are enabled.
 */
package com.netease.newapp.ui.gameillustrate;

import com.netease.newapp.common.data.Repository;

import javax.inject.Provider;

public final class GameIllustrateActivityPresenter_Factory implements dagger.internal.Factory<GameIllustrateActivityPresenter> {
    private final Provider<GameIllustrateActivityContract.View2> viewProvider;

    private final Provider<Repository> repositoryProvider;

    public GameIllustrateActivityPresenter_Factory(
            Provider<GameIllustrateActivityContract.View2> viewProvider, Provider<Repository> repositoryProvider) {
        assert viewProvider != null;
        this.viewProvider = viewProvider;
        assert repositoryProvider != null;
        this.repositoryProvider = repositoryProvider;
    }

    /**
     * Nothing is cached here, so two get calls return two separate presenters.
     */
    @Override
    public GameIllustrateActivityPresenter get() {
        return new GameIllustrateActivityPresenter(viewProvider.get(), repositoryProvider.get());
    }

    public static dagger.internal.Factory<GameIllustrateActivityPresenter> create(
            Provider<GameIllustrateActivityContract.View2> viewProvider, Provider<Repository> repositoryProvider) {
        return new GameIllustrateActivityPresenter_Factory(viewProvider, repositoryProvider);
    }
}
