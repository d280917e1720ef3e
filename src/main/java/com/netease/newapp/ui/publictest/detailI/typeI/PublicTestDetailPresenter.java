/*
 * Sends an urge request for one user application through the repository and reports the outcome to
 * the view.
 */
package com.netease.newapp.ui.publictest.detailI.typeI;

import com.netease.newapp.common.data.Repository;
import com.netease.newapp.common.network.retrofit.ApiResponse;
import com.trello.rxlifecycle2.LifecycleTransformer;

import javax.inject.Inject;

public class PublicTestDetailPresenter {
    private Repository repository;
    private PublicTestDetailContract.View2 view;

    @Inject
    public PublicTestDetailPresenter(PublicTestDetailContract.View2 view, Repository repository) {
        this.view = view;
        this.repository = repository;
    }

    /**
     * The request runs on the IO scheduler, passes through the lifecycle transformer and delivers
     * on the Android main thread, so the view callbacks can touch widgets. A response whose
     * isSuccess is false reports its own code; a thrown error reports the fixed code -2.
     */
    public void urge(LifecycleTransformer<ApiResponse> transformer, long userApplicationId) {
        repository.goToUrge(userApplicationId).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .compose(transformer)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(apiResponse -> {
                    if (apiResponse.isSuccess()) {
                        view.onUrgeSuccess();
                    } else {
                        view.onUrgeFailed(apiResponse.code);
                    }
                }, throwable -> view.onUrgeFailed(-2));
    }

}
