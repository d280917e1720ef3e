/*
 * Keeps the host activity as its view and the Repository from AppComponent;
 * InviteCodePresenter_Factory passes both to the constructor.
 */
package com.netease.newapp.ui.authenticate.invitecode;

import com.netease.newapp.common.data.Repository;

import javax.inject.Inject;

public class InviteCodePresenter {

    InviteCodeActivityContract.View2 view;
    Repository repository;

    @Inject
    public InviteCodePresenter(InviteCodeActivityContract.View2 view, Repository repository) {
        this.view = view;
        this.repository = repository;
    }
}
