/*
 * Presenter that turns requests from the dynamic screen into Repository calls. loadDynamics only
 * picks which repository observable to return and leaves subscribing and threading to the caller.
 * checkForNewDynamics subscribes by itself: it runs the request on the io scheduler, delivers on
 * the main thread and ends with the given lifecycle transformer. Every outcome is reported through
 * the view's onResult.
 */
package com.netease.newapp.ui.dynamic;

import com.netease.newapp.common.data.Repository;
import com.netease.newapp.common.entity.dynamic.DynamicResponseEntity;
import com.netease.newapp.common.network.retrofit.ApiResponse;
import com.trello.rxlifecycle2.LifecycleTransformer;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import javax.inject.Inject;

public class DynamicPresenter {
    private DynamicContract.ContractView view;
    private Repository repository;

    @Inject
    public DynamicPresenter(DynamicContract.ContractView view, Repository repository) {
        this.view = view;
        this.repository = repository;
    }

    public Observable<ApiResponse<DynamicResponseEntity>> loadDynamics(int page, final int pageSize, final boolean isFirstPage, Long timeStamp) {
        // Only the page number picks the call. Page 1 fetches by timestamp and ignores pageSize;
        // any other page fetches by page and size and ignores the timestamp.
        if (page == 1)
        {
            return repository.getDynamics(timeStamp);
        }
        else
        {
            return repository.getDynamicsPage(page, pageSize);
        }
    }

    public void checkForNewDynamics(LifecycleTransformer<ApiResponse> transformer, Long updateTime)
    {
        repository.getDynamicUpdateMessage(updateTime)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(transformer)
                .subscribe(apiResponse -> {
                    // A successful response reports (true, true). An unsuccessful response and a
                    // stream error both report (false, false); the error handler also keeps RxJava
                    // from treating the error as undelivered.
                    if (apiResponse.isSuccess())
                    {
                        view.onResult(true, true);
                    }
                    else
                    {
                        view.onResult(false, false);
                    }
                }, t -> {
                    view.onResult(false, false);
                });
    }
}
