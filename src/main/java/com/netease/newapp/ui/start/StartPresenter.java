/*
 * Fetches start-screen advertisement data from the Repository and reports it to the callback. The
 * request is subscribed on a background scheduler, delivered on the main thread, and ended by the
 * lifecycle transformer the caller passes in.
 */
package com.netease.newapp.ui.start;

import com.netease.newapp.common.data.Repository;
import com.netease.newapp.common.entity.start.StartInfoEntity;
import com.netease.newapp.common.exception.DataErrorException;
import com.netease.newapp.common.network.retrofit.ApiResponse;
import com.trello.rxlifecycle2.LifecycleTransformer;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import javax.inject.Inject;

public class StartPresenter {

    @Inject
    public StartPresenter(StartContract.StartCallback callback, Repository repository) {
        this.callback = callback;
        this.repository = repository;
    }

    StartContract.StartCallback callback;

    Repository repository;

    /**
     * A response whose isSuccess is true goes to onDataLoaded. An unsuccessful one throws
     * DataErrorException inside the success consumer, which RxJava passes to the error consumer.
     * The caller therefore sees it through onFailure, the same way as a network error.
     */
    public void loadStartInfo(LifecycleTransformer<ApiResponse<List<StartInfoEntity>>> lifecycle) {
        repository.getStartInfo().compose(lifecycle)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ApiResponse<List<StartInfoEntity>>>() {

                    @Override
                    public void accept(ApiResponse<List<StartInfoEntity>> listApiResponse) throws Exception {
                        if (listApiResponse.isSuccess()) {
                            callback.onDataLoaded(listApiResponse);
                        } else {
                            throw new DataErrorException();
                        }
                    }
                }, new Consumer<Throwable>() {

                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        callback.onFailure(throwable);
                    }
                });
    }
}
