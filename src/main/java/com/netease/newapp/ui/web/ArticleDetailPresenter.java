/*
 * Drives the article detail screen's network calls through Repository and reports each outcome to
 * the ArticleDetailContract.View2 view. Every request subscribes on the io scheduler and delivers
 * on the Android main thread, so view callbacks run on the UI thread. loadArticleDetail and
 * collectArticle end with the caller's lifecycle through a LifecycleTransformer; followAuthor
 * takes none.
 */
package com.netease.newapp.ui.web;

import com.netease.newapp.common.data.Repository;
import com.netease.newapp.common.entity.web.ArticleDetailEntity;
import com.netease.newapp.common.exception.DataErrorException;
import com.netease.newapp.common.network.retrofit.ApiResponse;
import com.trello.rxlifecycle2.LifecycleTransformer;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import javax.inject.Inject;

public class ArticleDetailPresenter {

    private ArticleDetailContract.View2 view;
    private Repository repository;

    @Inject
    public ArticleDetailPresenter(ArticleDetailContract.View2 view, Repository repository) {
        this.view = view;
        this.repository = repository;
    }

    /**
     * A success response goes to onSuccess and code -402 to onArticleDeleted. Any other code
     * throws DataErrorException in the consumer. RxJava passes that throw to the error consumer,
     * so the view gets it through onFailure just like a network error.
     */
    public void loadArticleDetail(LifecycleTransformer<ApiResponse<ArticleDetailEntity>> bindToAndStop, int articleId) {
        repository.getArticleDetail(articleId)
                .compose(bindToAndStop)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ApiResponse<ArticleDetailEntity>>() {
                    @Override
                    public void accept(ApiResponse<ArticleDetailEntity> response) throws Exception {
                        if (response.isSuccess()) {
                            view.onSuccess(response);
                        } else if (response.code == -402) {
                            view.onArticleDeleted();
                        } else {
                            throw new DataErrorException();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        view.onFailure(throwable);
                    }
                });
    }

    /**
     * The status is forwarded as given, not toggled here. Failures report the response code, or
     * -10 when the stream itself errors.
     */
    public void collectArticle(LifecycleTransformer<ApiResponse> bindUntilEvent, int articleId, int status) {
        repository.collectArticle(articleId, status)
                .compose(bindUntilEvent)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (response.isSuccess()) {
                        view.onCollectSuccess();
                    } else {
                        view.onCollectFailure(response.code);
                    }
                }, throwable -> {
                    view.onCollectFailure(-10);
                });
    }

    /**
     * The type is echoed to onFollowResult or to onFollowError, with -1 as the code for stream
     * errors.
     */
    public void followAuthor(long id, final int type) {
        repository.attentionUser(id, type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ApiResponse>() {
                    @Override
                    public void accept(ApiResponse apiResponse) throws Exception {
                        if (apiResponse.isSuccess()) {
                            view.onFollowResult(type);
                        } else {
                            view.onFollowError(type, apiResponse.code);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        view.onFollowError(type, -1);
                    }
                });
    }
}
