/*
 * Presenter for the up-index screen. It is built by UpIndexPresenterProvider with the module's
 * view and the AppComponent's Repository, and stored in UpIndexFragment.presenter.
 */
package com.netease.newapp.ui.web.upindex;

import com.netease.newapp.common.data.Repository;

import javax.inject.Inject;

public class UpIndexPresenter {
    private UpIndexContract.UpIndexView view;

    private Repository repository;

    @Inject
    public UpIndexPresenter(UpIndexContract.UpIndexView view, Repository repository) {
        this.view = view;
        this.repository = repository;
    }

}
