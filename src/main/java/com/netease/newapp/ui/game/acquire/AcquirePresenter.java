/*
 * Holds the view and the repository it receives through its injected constructor; Dagger builds it
 * through AcquirePresenter_Factory.
 */
package com.netease.newapp.ui.game.acquire;

import com.netease.newapp.common.data.Repository;

import javax.inject.Inject;

public class AcquirePresenter {
    private AcquireContract.View view;
    private Repository repository;

    @Inject
    public AcquirePresenter(AcquireContract.View view, Repository repository) {

        this.view = view;
        this.repository = repository;
    }
}
