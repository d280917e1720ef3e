/*
 * Forwards list requests to the Repository and returns its Observable unchanged. The callback from
 * construction is kept alongside the repository.
 */
package com.netease.newapp.ui.publictest.list;

import com.netease.newapp.common.data.Repository;
import com.netease.newapp.common.entity.publictest.PublicTestEntity;
import com.netease.newapp.common.network.retrofit.ApiResponse;

import io.reactivex.Observable;

import java.util.List;

import javax.inject.Inject;

public class PublicTestService {
    private PublicTestContracts.LoadCallback callback;
    private Repository repository;

    @Inject
    public PublicTestService(PublicTestContracts.LoadCallback callback, Repository repository) {
        this.callback = callback;
        this.repository = repository;
    }

    /**
     * testStatus is passed through as given; PublicTestFragment sends "active" for the ongoing tab
     * or "end" for the ended one.
     */
    public Observable<ApiResponse<List<PublicTestEntity>>> requestPublicTests(int columnId, int pageNum, int pageSize, String testStatus) {
        return repository.getPublicTests(columnId, pageNum, pageSize, testStatus);
    }
}
