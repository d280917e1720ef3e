/*
 * Fills the activity's package-visible presenter field from the presenter provider, and it must
 * run before the activity uses that field.
 */
package com.netease.newapp.ui.gameillustrate;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class GameIllustrateActivity_MembersInjector implements MembersInjector<GameIllustrateActivity> {
    private final Provider<GameIllustrateActivityPresenter> presenterProvider;

    public GameIllustrateActivity_MembersInjector(
            Provider<GameIllustrateActivityPresenter> presenterProvider) {
        assert presenterProvider != null;
        this.presenterProvider = presenterProvider;
    }

    public static MembersInjector<GameIllustrateActivity> create(
            Provider<GameIllustrateActivityPresenter> presenterProvider) {
        return new GameIllustrateActivity_MembersInjector(presenterProvider);
    }

    @Override
    public void injectMembers(GameIllustrateActivity instance) {
        // A null instance is an error. Otherwise each call replaces the field with whatever the
        // provider returns.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.presenter = presenterProvider.get();
    }
}
