package com.netease.newapp.ui.comment;

import com.netease.newapp.common.data.Repository;
import com.netease.newapp.common.entity.comment.CommentResponseEntity;
import com.netease.newapp.common.network.retrofit.ApiResponse;
import com.trello.rxlifecycle2.LifecycleTransformer;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import javax.inject.Inject;

public class CommentSubmitter {
    CommentContract.View2 view;
    Repository repository;

    @Inject
    public CommentSubmitter(CommentContract.View2 view, Repository repository) {
        this.view = view;
        this.repository = repository;
    }

    public void addComment(LifecycleTransformer<ApiResponse<CommentResponseEntity.CommentEntity>> fragment, long sourceId, int commentType, String content) {
        CommentResponseEntity.CommentEntity entity = new CommentResponseEntity.CommentEntity();

        entity.sourceId = sourceId;
        entity.commentType = commentType;
        entity.commentContent = content;
        entity.commentId = -1;

        repository.postComment(entity)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(fragment)
                .subscribe(new Consumer<ApiResponse<CommentResponseEntity.CommentEntity>>() {
                    @Override
                    public void accept(ApiResponse<CommentResponseEntity.CommentEntity> apiResponse) throws Exception {
                        if (apiResponse.isSuccess()) {
                            view.onCommentAdded(sourceId, commentType, content, apiResponse.info.commentId);
                        } else {
                            view.onError(apiResponse.code, apiResponse.message);
                        }
                    }
                }, e -> view.onError(-10, "\u7f51\u7edc\u4fe1\u53f7\u5dee\uff0c\u548c\u554a\u5657\u7684\u901a\u8bdd\u4e2d\u65ad\u4e86"));
    }
}
