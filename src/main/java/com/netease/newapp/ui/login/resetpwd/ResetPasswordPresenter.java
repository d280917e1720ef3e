/*
 * Presenter for the reset-password screen, built from its view and the shared Repository. The
 * activity calls resetPassword once an SMS code has been entered.
 */
package com.netease.newapp.ui.login.resetpwd;

import com.netease.newapp.common.data.Repository;

import javax.inject.Inject;

public class ResetPasswordPresenter {


    Repository repository;
    ResetPasswordContract.View2 view;

    @Inject
    public ResetPasswordPresenter(ResetPasswordContract.View2 view,
            Repository repository) {
        this.view = view;
        this.repository = repository;
    }

    public void resetPassword(String phoneNum, String newPassword, String smsCode) {
        repository.setPassword("", "");
    }
}
