/*
 * Holds the view and repository handed in when the component builds it.
 */
package com.netease.newapp.ui.game.morevideo;

import com.netease.newapp.common.data.Repository;

import javax.inject.Inject;

public class MoreVideoPresenter {

    private MoreVideoContract.View2 view;
    private Repository repository;

    @Inject
    public MoreVideoPresenter(MoreVideoContract.View2 view, Repository repository) {
        this.view = view;
        this.repository = repository;
    }

}
