/*
 * Loads one page of a game topic from the repository and turns responses into game lists.
 * fetchTopicList first switches the repository between local and remote reading, then requests the
 * page with its count and topic id. The mode is set before the page request is built. mapToGames
 * unwraps each response into its game list, and a response that is not successful becomes an error
 * in the stream.
 */
package com.netease.newapp.ui.topic.game;

import com.netease.newapp.common.data.Repository;
import com.netease.newapp.common.entity.common.GameEntity;
import com.netease.newapp.common.entity.recommend.RecommendResponseEntity;
import com.netease.newapp.common.exception.DataErrorException;
import com.netease.newapp.common.network.retrofit.ApiResponse;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.util.List;

import javax.inject.Inject;

public class GameTopicPresenter {

    private Repository repository;
    private GameTopicCallbacks.Callback2 callback;

    @Inject
    public GameTopicPresenter(GameTopicCallbacks.Callback2 callback, Repository repository) {
        this.callback = callback;
        this.repository = repository;
    }

    public Observable<ApiResponse<RecommendResponseEntity.RecommendSimpleEntity>> fetchTopicList(int page, int count, int id, boolean useCache) {
        if (useCache) {
            repository.readFromLocal();
        } else {
            repository.readFromRemote();
        }
        // The third argument is the topic id; the fragment passes the index set by its host.
        return repository.getRecommendSimplePage(page,count,id);
    }

    public Observable<List<GameEntity>> mapToGames(Observable<ApiResponse<RecommendResponseEntity.RecommendSimpleEntity>> observable) {
        return observable.map(new Function<ApiResponse<RecommendResponseEntity.RecommendSimpleEntity>, List<GameEntity>>() {
            @Override
            public List<GameEntity> apply(ApiResponse<RecommendResponseEntity.RecommendSimpleEntity> response) throws Exception {
                if (!response.isSuccess()) {
                    throw new DataErrorException();
                }
                // The list is returned as is. A null gameList would end the stream with an error,
                // because RxJava 2 does not allow null values from map.
                return response.info.gameList;
            }
        });
    }
}
