/*
 * Loads the labels for the filter screen and passes them back through the injected callback.
 * fetchLabels reads them from Settings2 storage and calls onResult synchronously, so the
 * activity's onResult runs inside this call before it returns.
 */
package com.netease.newapp.ui.filter;

import com.netease.newapp.common.data.Repository;
import com.netease.newapp.common.entity.filter.LabelEntity;
import com.netease.newapp.common.network.retrofit.ApiResponse;
import com.netease.newapp.common.storage.Settings2;
import com.trello.rxlifecycle2.LifecycleTransformer;

import java.util.List;

import javax.inject.Inject;

/**
 * ==============================================================================================
 *
 * 旧的筛选弹窗，已废弃
 * ===============================================================================================
 */
@Deprecated
public class FilterPresenter {
    FilterContract.Callback callback;
    Repository repository;

    @Inject
    public FilterPresenter(FilterContract.Callback callback, Repository repository) {
        this.callback = callback;
        this.repository = repository;
    }

    @SuppressWarnings("unchecked")
    public void fetchLabels(LifecycleTransformer<ApiResponse<List<LabelEntity>>> lifecycle){
        // The stored list goes to onResult as it is, which may be null or empty; onResult handles
        // both cases.
        List<LabelEntity> labels = Settings2.GameStorage.getOtherLabels();
        callback.onResult(labels);
    }
}
