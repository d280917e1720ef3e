/*
 * Loads one page of news items from the repository and reports the result to the view. loadData
 * subscribes on a new thread and delivers results on the Android main thread, so showNews and
 * showError always run on the main thread. On success the response's info list is passed to the
 * view unchanged.
 */
package com.netease.newapp.common.sample.test;

import com.netease.newapp.common.data.Repository;
import com.netease.newapp.common.entity.NewsItemEntity;
import com.netease.newapp.common.network.retrofit.ApiResponse;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import javax.inject.Inject;

public class TestPresenter {
    private TestContract.View2 view;
    private Repository repository;

    @Inject
    public TestPresenter(TestContract.View2 view, Repository repository) {
        this.view = view;
        this.repository = repository;

    }

    public void loadData(int page, int pageSize) {
        // subscribeOn moves the repository work off the main thread, and observeOn moves the
        // callbacks back onto it before either consumer runs.
        repository.getNewsItems(page, pageSize).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ApiResponse<List<NewsItemEntity>>>() {
                               @Override
                               public void accept(ApiResponse<List<NewsItemEntity>> listApiResponse) throws Exception {
                                   handleResponse(listApiResponse);
                               }

                               public void handleResponse(ApiResponse<List<NewsItemEntity>> response) throws Exception {
                                   List<NewsItemEntity> list=response.info;
                                   view.showNews(list);
                               }
                           }
                        , e -> view.showError(e));
    }
}
