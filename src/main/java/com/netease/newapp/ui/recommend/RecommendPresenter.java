/*
 * Loads the recommend list and reports it to the view. refresh calls loadPage with isMore false.
 * loadPage builds the request from the repository with the fixed page "1" and size "10", passes it
 * through ObservableSwitcher.switchSource, binds it to the caller's lifecycle transformer and
 * delivers results on the Android main thread. Success and failure reach different view callbacks
 * depending on isMore.
 */
package com.netease.newapp.ui.recommend;

import com.netease.newapp.common.base.callback.ObservableSwitcher;
import com.netease.newapp.common.data.Repository;
import com.netease.newapp.common.entity.recommend.RecommendResponseEntity;
import com.netease.newapp.common.exception.DataErrorException;
import com.netease.newapp.common.network.retrofit.ApiResponse;
import com.trello.rxlifecycle2.LifecycleTransformer;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import javax.inject.Inject;

import timber.log.Timber;

public class RecommendPresenter {

    private RecommendContract.View2 view;
    private Repository repository;
    /**
     * Never changed in this class, so every request asks for page "1".
     */
    private String firstPage = "1";
    private String pageSize = "10";



    @Inject
    public RecommendPresenter(RecommendContract.View2 view, Repository repository) {
        this.view = view;
        this.repository = repository;
    }

    private void loadPage(LifecycleTransformer<ApiResponse<List<RecommendResponseEntity.RecommendSimpleEntity>>> transformer, boolean isMore){
        // The caller's LifecycleTransformer ends the stream with the caller's lifecycle, so no
        // callback reaches a view that has gone.
        ObservableSwitcher.switchSource(isMore, repository.getRecommendByKeyword(firstPage,pageSize))
                .compose(transformer)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ApiResponse<List<RecommendResponseEntity.RecommendSimpleEntity>>>() {
                    @Override
                    public void accept(ApiResponse<List<RecommendResponseEntity.RecommendSimpleEntity>> response) throws Exception {
                        // An answer that arrives but is not marked successful becomes a
                        // DataErrorException; throwing inside accept sends it to the error
                        // consumer below, just like a network failure.
                        if (!response.isSuccess()) {
                            throw new DataErrorException();
                        }
                        // Refresh results go to onSuccess, and load-more results go to onData.
                        if (isMore) {
                            view.onData(response);
                        } else {
                            view.onSuccess(response);
                        }
                    }
                }, throwable -> {
                    // Errors split the same way: onError for a refresh and onFailure for a
                    // load-more.
                    if (isMore) {
                        view.onFailure(throwable);
                    } else {
                        view.onError(throwable);
                    }
                }, () -> {
                    Timber.d("complete");
                });
    }

    public void refresh(LifecycleTransformer<ApiResponse<List<RecommendResponseEntity.RecommendSimpleEntity>>> transformer) {
        loadPage(transformer, false);
    }

    public void loadMore(LifecycleTransformer<ApiResponse<List<RecommendResponseEntity.RecommendSimpleEntity>>> transformer) {

    }


}
