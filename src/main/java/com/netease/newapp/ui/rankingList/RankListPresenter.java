/*
 * Serves a ranking page's data and its follow toggles. The two load methods wrap a repository
 * request with RequestCacheHelper.withCache and return the Observable for the caller to subscribe
 * to. The two reverse methods send the entity's getReverseInterest value for a game or a user, run
 * the request on the io scheduler and deliver its result on the Android main thread. They then
 * report success or failure to the page view, together with the entity and its list position.
 */
package com.netease.newapp.ui.rankingList;

import com.netease.newapp.common.base.RequestCacheHelper;
import com.netease.newapp.common.data.Repository;
import com.netease.newapp.common.entity.rankinglist.RankListFragGameResponseEntity;
import com.netease.newapp.common.entity.rankinglist.RankListFragUserResponseEntity;
import com.netease.newapp.common.network.retrofit.ApiResponse;

import io.reactivex.Observable;

import java.util.List;

import javax.inject.Inject;

public class RankListPresenter {

    private AttentionContract.RankListFragView view;


    private Repository repository;

    @Inject
    public RankListPresenter(AttentionContract.RankListFragView view, Repository repository) {
        this.view = view;
        this.repository = repository;
    }


    /**
     * 游戏排行榜
     */
    public Observable<ApiResponse<List<RankListFragGameResponseEntity>>> loadGameRanking(int rankingId, int platformId, boolean isRefresh) {
        // isRefresh is passed straight to withCache; nothing is subscribed here, so no request
        // starts until the caller subscribes.
        return RequestCacheHelper.withCache(isRefresh, repository.getRankingGames(rankingId, platformId));
    }

    /**
     * 用户排行榜
     */
    public Observable<ApiResponse<List<RankListFragUserResponseEntity>>> loadUserRanking(int rankingId, boolean isRefresh) {
        return RequestCacheHelper.withCache(isRefresh, repository.getRankingUsers(rankingId));
    }

    /**
     * 关注游戏
     */
    public void reverseGameInterest(final com.trello.rxlifecycle2.LifecycleTransformer<ApiResponse> lifecycleProvider,
                                    final RankListFragGameResponseEntity entity,
                                    final int position) {
        // The lifecycle transformer ends the stream when its bound lifecycle event arrives, in
        // which case neither callback runs. Here it is applied before the schedulers.
        repository.updateGameInterest(entity.gameId, entity.getReverseInterest())
                .compose(lifecycleProvider)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())

                .subscribe(response -> {
                    if (response.isSuccess()) {

                        view.onGameInterestSuccess(entity, position);
                    } else {
                        // A reply that did not succeed reports its own response code, while a
                        // thrown error reports -1.
                        view.onGameInterestFailure(entity, position, response.code);
                    }
                }, throwable -> {
                    view.onGameInterestFailure(entity, position, -1);
                });
    }

    /**
     * 关注用户
     */
    public void reverseUserInterest(final com.trello.rxlifecycle2.LifecycleTransformer<ApiResponse> lifecycleProvider,
                                    final RankListFragUserResponseEntity entity,
                                    int position) {
        // Same flow as reverseGameInterest, except that the lifecycle transformer is applied after
        // the schedulers.
        repository.attentionUser(Long.valueOf(entity.upUserId), entity.getReverseInterest())
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .compose(lifecycleProvider)
                        .subscribe(response -> {
                            if (response.isSuccess()) {
                                view.onUserInterestSuccess(entity, position);
                            } else {
                                view.onUserInterestFailure(entity, position, response.code);
                            }
                        }, throwable -> {

                            view.onUserInterestFailure(entity, position, -1);

                        });
    }


}
