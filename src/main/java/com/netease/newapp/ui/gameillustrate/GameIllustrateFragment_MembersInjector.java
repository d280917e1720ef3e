/*
 * Sets the fragment's package-visible presenter field from the presenter provider; the fragment's
 * onCreate calls this through the component before any page is fetched.
 */
package com.netease.newapp.ui.gameillustrate;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class GameIllustrateFragment_MembersInjector implements MembersInjector<GameIllustrateFragment> {
    private final Provider<GameIllustrateFragmentPresenter> presenterProvider;

    public GameIllustrateFragment_MembersInjector(
            Provider<GameIllustrateFragmentPresenter> presenterProvider) {
        assert presenterProvider != null;
        this.presenterProvider = presenterProvider;
    }

    public static MembersInjector<GameIllustrateFragment> create(
            Provider<GameIllustrateFragmentPresenter> presenterProvider) {
        return new GameIllustrateFragment_MembersInjector(presenterProvider);
    }

    @Override
    public void injectMembers(GameIllustrateFragment instance) {
        // A null fragment is rejected. Otherwise any earlier presenter is replaced by the
        // provider's result.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.presenter = presenterProvider.get();
    }
}
