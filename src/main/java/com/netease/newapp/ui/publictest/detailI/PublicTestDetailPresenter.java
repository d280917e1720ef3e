/*
 * Loads a public test detail from Repository and reports it to View2. The request runs on the io
 * scheduler and results arrive on the main thread. Only successful responses reach onResult, and
 * everything else ends in onError.
 */
package com.netease.newapp.ui.publictest.detailI;

import com.netease.newapp.common.data.Repository;
import com.netease.newapp.common.entity.publictest.PublicTestDetailEntity;
import com.netease.newapp.common.exception.DataErrorException;
import com.netease.newapp.common.network.retrofit.ApiResponse;
import com.trello.rxlifecycle2.LifecycleTransformer;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import javax.inject.Inject;

public class PublicTestDetailPresenter {

    PublicTestDetailContract.View2 view;
    Repository repository;

    @Inject
    public PublicTestDetailPresenter(PublicTestDetailContract.View2 view, Repository repository) {
        this.view = view;
        this.repository = repository;
    }

    /**
     * compose(rxLifeCycle) is applied before the schedulers, so the caller's transformer can end
     * the subscription, for example when the activity is destroyed. Each call starts a new,
     * separate request.
     */
    public void loadDetail(LifecycleTransformer<ApiResponse<PublicTestDetailEntity>> rxLifeCycle, long id) {

        Observable<ApiResponse<PublicTestDetailEntity>> getTestDetailObservable =
                repository.getPublicTestDetail(id);

        getTestDetailObservable
                .compose(rxLifeCycle)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ApiResponse<PublicTestDetailEntity>>() {
                    @Override
                    public void accept(ApiResponse<PublicTestDetailEntity> response) throws Exception {
                        // A non-success response throws DataErrorException inside the consumer,
                        // and RxJava sends it to the error consumer, so view.onError handles both
                        // failed responses and thrown errors. response.info is passed through
                        // unchanged, which is why onResult checks it for null.
                        if (response.isSuccess()) {
                            view.onResult(response.info);
                        } else {
                            throw new DataErrorException();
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
