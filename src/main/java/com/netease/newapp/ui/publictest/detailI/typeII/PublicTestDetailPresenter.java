/*
 * Sends urge requests for the fragment and reports each outcome through the View2 callbacks, using
 * the injected repository.
 */
package com.netease.newapp.ui.publictest.detailI.typeII;

import com.netease.newapp.common.data.Repository;
import com.netease.newapp.common.network.retrofit.ApiResponse;
import com.trello.rxlifecycle2.LifecycleTransformer;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import javax.inject.Inject;

public class PublicTestDetailPresenter {
    private PublicTestDetailContract.View2 view;
    private Repository repository;

    @Inject
    public PublicTestDetailPresenter(PublicTestDetailContract.View2 view, Repository repository) {
        this.view = view;
        this.repository = repository;
    }

    public void bindLifecycle(LifecycleTransformer lifecycle) {
    }

    /**
     * The request runs on the io scheduler, the lifecycle transformer ends the stream with the
     * fragment's lifecycle, and results arrive on the main thread. A response that is not
     * successful passes its own code to onError, while any stream error reports the fixed code -2.
     */
    public void urge(LifecycleTransformer<ApiResponse> bindLifecycle, long userApplicationId) {
        repository.goToUrge(userApplicationId)
                .subscribeOn(Schedulers.io())
                .compose(bindLifecycle)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(baseRspEntity -> {
                    if (baseRspEntity.isSuccess()) {
                        view.onSuccess();
                    } else {
                        view.onError(baseRspEntity.code);
                    }
                }, throwable -> view.onError(-2));
    }
}
