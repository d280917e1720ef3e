/*
 * Receives the activity view and the repository through its injected constructor and keeps both;
 * it exposes no other methods.
 */
package com.netease.newapp.ui.gameillustrate;

import com.netease.newapp.common.data.Repository;

import javax.inject.Inject;

public class GameIllustrateActivityPresenter {
    GameIllustrateActivityContract.View2 view;
    Repository repository;

    @Inject
    public GameIllustrateActivityPresenter(GameIllustrateActivityContract.View2 view, Repository repository) {
        this.view = view;
        this.repository = repository;
    }


}
