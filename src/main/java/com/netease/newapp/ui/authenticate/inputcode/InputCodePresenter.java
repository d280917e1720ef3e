/*
 * Verifies a code for the View2 given at construction. verifyCode builds an Observable, subscribes
 * it on an io thread and observes it on the Android main thread. Because of that, both callbacks
 * can touch views.
 */
package com.netease.newapp.ui.authenticate.inputcode;

import com.netease.newapp.common.data.Repository;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import javax.inject.Inject;

public class InputCodePresenter {

    InputCodeContract.View2 view;
    Repository repository;

    @Inject
    public InputCodePresenter(InputCodeContract.View2 view, Repository repository) {
        this.view = view;
        this.repository = repository;
    }

    public void verifyCode(String code){
        // The two-second sleep runs on an io thread because of subscribeOn, so the screen stays
        // responsive while it waits.
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> e) throws Exception {
                //simulate request
                Thread.sleep(2000);
                // Any emitted item leads to showVerifySuccess, and any error leads to
                // showError(10), the one code the activity reacts to.
                e.onNext("true");
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> view.showVerifySuccess(),throwable -> view.showError(10));

    }
}
