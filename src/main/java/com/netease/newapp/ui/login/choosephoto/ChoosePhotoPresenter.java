/*
 * Receives the fragment's view and the Repository through its injected constructor and keeps both;
 * it defines no other behaviour.
 */
package com.netease.newapp.ui.login.choosephoto;

import com.netease.newapp.common.data.Repository;

import javax.inject.Inject;

public class ChoosePhotoPresenter  {
    private ChoosePhotoContract.ChoosePhotoView view;
    private Repository repository;

    @Inject
    public ChoosePhotoPresenter(ChoosePhotoContract.ChoosePhotoView view, Repository repository) {
        this.view = view;
        this.repository = repository;
    }
}
