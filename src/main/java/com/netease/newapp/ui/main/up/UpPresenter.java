/*
 * Loads the label list from Repository, saves it through GameStorage, and reports errors to the
 * view.
 */
package com.netease.newapp.ui.main.up;

import com.netease.newapp.common.data.Repository;
import com.netease.newapp.common.entity.filter.LabelEntity;
import com.netease.newapp.common.network.retrofit.ApiResponse;
import com.netease.newapp.common.storage.preference.GameStorage;
import com.trello.rxlifecycle2.LifecycleTransformer;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import javax.inject.Inject;

public class UpPresenter {

    private UpContract.UpView view;
    private Repository repository;

    @Inject
    public UpPresenter(UpContract.UpView view, Repository repository){
        this.view = view;
        this.repository = repository;
    }

    /**
     * The caller's lifecycle transformer is applied first so the subscription ends with that
     * lifecycle. The request runs on the io scheduler and the result arrives on the main thread.
     * Only a response whose isSuccess is true is saved; any other response is dropped without
     * calling the view. An error is passed to view.onError.
     */
    public void loadLabels(LifecycleTransformer lifecycleTransformer) {
        repository.getLabels()
                .compose(lifecycleTransformer)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Consumer<ApiResponse<List<LabelEntity>>>() {
                            @Override
                            public void accept(ApiResponse<List<LabelEntity>> data) throws Exception {
                                if (data.isSuccess()) {
                                    GameStorage.saveGameTypes(data.info);
                                }
                            }
                        },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                view.onError(throwable);
                            }
                        });
    }
}
