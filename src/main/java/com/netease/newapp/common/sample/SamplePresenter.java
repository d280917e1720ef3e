/*
 * Presenter that reads the base URL from the repository and passes it to the view as a message;
 * both collaborators arrive through the constructor.
 */
package com.netease.newapp.common.sample;

import com.netease.newapp.common.data.Repository;

import javax.inject.Inject;

public class SamplePresenter {

    private final SampleContract.SampleView view;
    private final Repository repository;

    @Inject
    SamplePresenter(SampleContract.SampleView view, Repository repository) {
        this.view = view;
        this.repository = repository;
    }

    public void loadAndShow(){
        view.showMessage(repository.getBaseUrl());
    }
}
