/*
 * Holds the View2 and Repository it is constructed with; PlatformPresenterFactory calls this
 * @Inject constructor with values from its two providers.
 */
package com.netease.newapp.ui.platform;

import javax.inject.Inject;

public class PlatformPresenter {
    com.netease.newapp.ui.platform.PlatformContract.View2 view;

    com.netease.newapp.common.data.Repository repository;

    @Inject
    public PlatformPresenter(com.netease.newapp.ui.platform.PlatformContract.View2 view, com.netease.newapp.common.data.Repository repository) {
        this.view = view;
        this.repository = repository;
    }
}
