/*
 * Fetches the list of rankings from the repository and reports it to the RankingListView, which
 * RankingListActivity implements. The source is chosen by ObservableSwitcher from the skipCache
 * flag. The work is subscribed on Schedulers.io() and bound to the caller's lifecycle transformer,
 * and results are delivered on the Android main thread.
 */
package com.netease.newapp.ui.rankingList;

import com.netease.newapp.common.base.callback.ObservableSwitcher;
import com.netease.newapp.common.data.Repository;
import com.netease.newapp.common.entity.rankinglist.RankingListResponseEntity;
import com.netease.newapp.common.network.retrofit.ApiResponse;
import com.trello.rxlifecycle2.LifecycleTransformer;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import javax.inject.Inject;

public class RankingListPresenter {
    Repository repository;
    AttentionContract.RankingListView view;

    @Inject
    public RankingListPresenter(Repository repository, AttentionContract.RankingListView view) {
        this.repository = repository;
        this.view = view;
    }

    public void loadRankings(LifecycleTransformer<ApiResponse<List<RankingListResponseEntity>>> lifecycle, boolean skipCache) {
        Observable<ApiResponse<List<RankingListResponseEntity>>> observable = ObservableSwitcher.switchSource(skipCache, repository.getRankingLists());

        // Each emitted response is cast and passed to onSuccess, and an error goes to onError,
        // both on the main thread; completion does nothing.
        observable
                .subscribeOn(Schedulers.io())
                .compose(lifecycle)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        response -> view.onSuccess(response),
                        throwable -> view.onError(throwable),
                        () -> {
                        }
                );
    }
}
