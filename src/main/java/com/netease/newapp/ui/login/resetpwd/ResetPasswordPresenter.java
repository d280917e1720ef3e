/*
 * Presenter for the reset-password screen, built from its view and the shared Repository. The
 * activity calls resetPassword once an SMS code has been entered; the account host's setPass.do
 * checks the code and sets the new password.
 */
package com.netease.newapp.ui.login.resetpwd;

import com.netease.loginapi.NEConfig;
import com.netease.newapp.common.data.Repository;
import com.netease.newapp.common.entity.reg.BaseResultEntity;
import com.netease.newapp.common.entity.reg.SetPasswordEntity;
import com.netease.newapp.ui.login.CryptoUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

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
        repository.setPassword(NEConfig.getId(), CryptoUtils.encryptParams(
                "mobile=" + phoneNum + "&smscode=" + smsCode + "&password=" + newPassword))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<SetPasswordEntity>() {
                    @Override
                    public void accept(SetPasswordEntity result) throws Exception {
                        // Any result but "201" (e.g. a wrong code) leaves the password as it was;
                        // the view gets the server's message.
                        if (BaseResultEntity.SUCCESS_RESULT.equals(result.result)) {
                            view.onResult(result);
                        } else {
                            view.onError(new Exception(result.msg));
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        view.onError(throwable);
                    }
                });
    }
}
