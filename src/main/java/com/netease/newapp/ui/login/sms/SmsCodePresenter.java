package com.netease.newapp.ui.login.sms;

import com.netease.loginapi.URSdk;
import com.netease.loginapi.expose.URSAPI;
import com.netease.loginapi.expose.URSAPICallback;
import com.netease.newapp.common.data.Repository;

import javax.inject.Inject;

public class SmsCodePresenter {
    private SmsCodeContract.View2 view;

    private Repository repository;

    @Inject
    public SmsCodePresenter(SmsCodeContract.View2 view, Repository repository) {
        this.view = view;
        this.repository = repository;
    }

    public void requestSmsCode(int smsIntent, String mobileNum) {
        URSdk.customize(new URSAPICallback() {
            @Override
            public void onSuccess(URSAPI ursapi, Object o, Object o1) {
                view.onSmsSent();
            }

            @Override
            public void onError(URSAPI ursapi, int errorCode, int ret, Object o, Object o1) {
                view.onSmsError(ret);
            }
        }).build().aquireSmsCode(smsIntent, mobileNum);
    }

}
