/*
 * Builds the observable that delivers one page of game-screen data as a GameResult. The first page
 * runs three requests at once (soon-on-sale, recommend list, labels) and zips them. Every other
 * page requests only the recommend list. Every source goes through RequestCacheHelper.withCache
 * with the caller's canExpire flag.
 */
package com.netease.newapp.ui.main.game;

import com.netease.newapp.common.base.RequestCacheHelper;
import com.netease.newapp.common.data.Repository;
import com.netease.newapp.common.exception.DataErrorException;
import com.netease.newapp.common.network.retrofit.ApiResponse;
import com.netease.newapp.common.storage.preference.GameStorage;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import javax.inject.Inject;

public class GameDataLoader {

    GameContract.GameView view;

    Repository repository;

    @Inject
    public GameDataLoader(GameContract.GameView view, Repository repository) {
        this.view = view;
        this.repository = repository;
    }

    public Observable<GameResult> loadGameList(int page, int pageSize, boolean canExpire) {
        // Only page 1 loads the header data; page 0, negative pages and pages above 1 all take the
        // else branch.
        if (page == 1) {
            // Each source subscribes on its own new thread, and zip waits for one item from each;
            // an error from any source ends the result with that error.
            return Observable.zip(
                    RequestCacheHelper.withCache(canExpire, repository.getSoonOnSale(Integer.valueOf(0)), "getSoonOnSaleList").subscribeOn(Schedulers.newThread()),
                    RequestCacheHelper.withCache(canExpire, repository.getRecommendList(page, pageSize), "getTopicList").subscribeOn(Schedulers.newThread()),
                    RequestCacheHelper.withCache(canExpire, repository.getLabels(), "getGameTypeList").subscribeOn(Schedulers.newThread()),
                    (soonOnSale, recommend, gameTypes) -> {
                        // A failed response from any one of the three becomes a DataErrorException
                        // delivered through onError, so game types are stored only when all three
                        // succeeded.
                        if (!soonOnSale.isSuccess() || !recommend.isSuccess() || !gameTypes.isSuccess()) {
                            throw new DataErrorException();
                        }
                        GameStorage.saveGameTypes((List) gameTypes.info);
                        return new GameResult(soonOnSale, recommend);
                    });
        } else {
            // Later pages put a newly constructed ApiResponse in the soon-on-sale slot so
            // GameResult keeps its shape; this withCache overload receives no key string.
            return RequestCacheHelper.withCache(canExpire, repository.getRecommendList(page, pageSize))
                    .map(result -> new GameResult(new ApiResponse<>(), result));
        }
    }
}
