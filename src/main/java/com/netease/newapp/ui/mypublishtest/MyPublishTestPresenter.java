/*
 * Bridges the fragment and the Repository. requestMyTests fetches one page of the user's
 * applications, and mapToPublicTests turns the raw response stream into the row list. A response
 * that reports failure ends the stream with an error instead.
 */
package com.netease.newapp.ui.mypublishtest;

import com.netease.newapp.common.data.Repository;
import com.netease.newapp.common.entity.publictest.MyPublicTestEntity;
import com.netease.newapp.common.entity.publictest.PublicTestEntity;
import com.netease.newapp.common.exception.DataErrorException;
import com.netease.newapp.common.network.retrofit.ApiResponse;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.util.List;

import javax.inject.Inject;

public class MyPublishTestPresenter {
    private MyPublishTestContract.View2 view;
    private Repository repository;

    @Inject
    public MyPublishTestPresenter(MyPublishTestContract.View2 view, Repository repository) {
        this.view = view;
        this.repository = repository;
    }

    public Observable<ApiResponse<MyPublicTestEntity>> requestMyTests(int page, int pageSize, boolean loadNext) {
        // Only page and pageSize reach the repository; loadNext is ignored.
        return repository.getMyPublicTests(page, pageSize);
    }

    public Observable<List<PublicTestEntity>> mapToPublicTests(Observable<ApiResponse<MyPublicTestEntity>> observable) {
        return observable.map(new Function<ApiResponse<MyPublicTestEntity>, List<PublicTestEntity>>() {
            @Override
            public List<PublicTestEntity> apply(ApiResponse<MyPublicTestEntity> myPublicTestEntityApiResponse) throws Exception {
                // A successful response yields info.publicTestList as it is. If that list is null,
                // RxJava's map emits an error instead of an item.
                if (myPublicTestEntityApiResponse.isSuccess()) {
                    return myPublicTestEntityApiResponse.info.publicTestList;
                }
                throw new DataErrorException();
            }
        });
    }
}
