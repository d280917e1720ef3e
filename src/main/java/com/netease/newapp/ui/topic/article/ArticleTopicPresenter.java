/*
 * Loads article pages for a topic column from the shared Repository and unwraps each response into
 * a content list for the fragment. requestArticles first switches the repository between local and
 * remote reading and then asks it for a page. transformResponse turns each response into either
 * its contentList or an error.
 */
package com.netease.newapp.ui.topic.article;

import com.netease.newapp.common.data.Repository;
import com.netease.newapp.common.entity.recommend.RecommendResponseEntity;
import com.netease.newapp.common.exception.DataErrorException;
import com.netease.newapp.common.network.retrofit.ApiResponse;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.util.List;

import javax.inject.Inject;

public class ArticleTopicPresenter {
    private ArticleTopicContract.View2 view;
    private Repository repository;

    @Inject
    public ArticleTopicPresenter(ArticleTopicContract.View2 view, Repository repository) {
        this.view = view;
        this.repository = repository;
    }

    public Observable<ApiResponse<RecommendResponseEntity.RecommendSimpleEntity>> requestArticles(int page, int per_page, int index, boolean fromDB) {
        // The source switch is state held on the repository, so it has to be set before
        // getRecommendSimple is called. true selects local reading and false selects remote
        // reading.
        if (fromDB)
            repository.readFromLocal();
        else
            repository.readFromRemote();
        return repository.getRecommendSimple(page, per_page, index);
    }

    public Observable<List<RecommendResponseEntity.ContentEntity>> transformResponse(Observable<ApiResponse<RecommendResponseEntity.RecommendSimpleEntity>> source) {
        return source.map(new Function<ApiResponse<RecommendResponseEntity.RecommendSimpleEntity>, List<RecommendResponseEntity.ContentEntity>>() {
            @Override
            public List<RecommendResponseEntity.ContentEntity> apply(ApiResponse<RecommendResponseEntity.RecommendSimpleEntity> response) throws Exception {
                // A response that is not successful becomes a DataErrorException, which reaches
                // subscribers as onError instead of as a list.
                if (!response.isSuccess())
                    throw new DataErrorException();
                return response.info.contentList;
            }
        });
    }


}
