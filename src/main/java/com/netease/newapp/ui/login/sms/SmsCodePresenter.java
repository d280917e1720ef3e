/*
 * Sends an SMS code for the given intent and reports the outcome to the injected view. An intent
 * equal to INTENT_RESET_PASSWORD goes through Repository.sendSms as an RxJava call, and every
 * other intent goes through a URSdk instance built with a callback. Both paths end in onSmsSent or
 * onSmsError, and the numeric codes they pass drive the branches of SmsCodeFragment.onSmsError.
 */
package com.netease.newapp.ui.login.sms;

import com.netease.loginapi.NEConfig;
import com.netease.loginapi.URSdk;
import com.netease.loginapi.expose.URSAPI;
import com.netease.loginapi.expose.URSAPICallback;
import com.netease.newapp.common.data.Repository;
import com.netease.newapp.common.entity.reg.BaseResultEntity;
import com.netease.newapp.ui.login.CryptoUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import javax.inject.Inject;

public class SmsCodePresenter {
    /** The intent of the reset-password screen: its code comes from the account host, not the login SDK. */
    public static final int INTENT_RESET_PASSWORD = 3;

    private SmsCodeContract.View2 view;

    private Repository repository;

    @Inject
    public SmsCodePresenter(SmsCodeContract.View2 view, Repository repository) {
        this.view = view;
        this.repository = repository;
    }

    public void requestSmsCode(int smsIntent, String mobileNum) {
        if (smsIntent == INTENT_RESET_PASSWORD) {
            // The call runs on the IO scheduler and results arrive on the Android main thread,
            // because the view callbacks change views.
            repository.sendSms(NEConfig.getId(), CryptoUtils.encryptParams("mobile=" + mobileNum))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<BaseResultEntity>() {
                        @Override
                        public void accept(BaseResultEntity result) throws Exception {
                            if (BaseResultEntity.SUCCESS_RESULT.equals(result.result)) {
                                view.onSmsSent();
                            } else {
                                // A result that is not a number makes parseInt throw inside this
                                // consumer. RxJava then passes the exception to the error consumer
                                // below, so the view gets 0.
                                view.onSmsError(Integer.parseInt(result.result));
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            // Every failure on this path, network or parsing, is reported as 0,
                            // which the fragment's switch ignores.
                            view.onSmsError(0);
                        }
                    });
            return;
        }
        URSdk.customize(new URSAPICallback() {
            @Override
            public void onSuccess(URSAPI ursapi, Object o, Object o1) {
                view.onSmsSent();
            }

            @Override
            public void onError(URSAPI ursapi, int errorCode, int ret, Object o, Object o1) {
                // The ret argument is passed on, not errorCode, so on this path the fragment's
                // codes such as 411 to 413 are matched against ret.
                view.onSmsError(ret);
            }
        }).build().aquireSmsCode(smsIntent, mobileNum);
    }

}
