/*
 * Runs comment actions against Repository and reports their outcomes to the injected View2. The
 * delete, agree-toggle and report requests subscribe on the io scheduler and deliver their results
 * on the Android main thread. deleteComment also applies the caller's lifecycle transformer, which
 * binds that subscription to the lifecycle. fetchComments is different: it returns the repository
 * Observable without subscribing to it or setting schedulers, leaving both to the caller.
 */
package com.netease.newapp.ui.comment;

import com.netease.newapp.common.data.Repository;
import com.netease.newapp.common.dialog.ReportDialog;
import com.netease.newapp.common.entity.comment.CommentResponseEntity;
import com.netease.newapp.common.network.retrofit.ApiResponse;
import com.netease.newapp.common.util.ToastUtil;
import com.trello.rxlifecycle2.LifecycleTransformer;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import javax.inject.Inject;

public class CommentPresenter {

    private Repository repository;
    private CommentContract2.View2 view;

    @Inject
    public CommentPresenter(CommentContract2.View2 view, Repository repository) {
        this.view = view;
        this.repository = repository;
    }

    /**
     * On success, the entity and position are handed back so the view can remove that row. A
     * non-success response passes the server's code, and an error signalled by the stream passes
     * the fixed code -10 instead.
     */
    public void deleteComment(LifecycleTransformer bindToLifecycle, final CommentResponseEntity.CommentEntity entity, final int position) {
        repository.deleteComment(entity.commentId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle)
                .subscribe(result -> {
                    // Because the raw LifecycleTransformer leaves the element type as Object, the
                    // response is cast back here.
                    ApiResponse response = (ApiResponse) result;
                    if (response.isSuccess()) {
                        view.onCommentDeleted(entity, position);
                    } else {
                        view.onCommentDeleteFailed(response.code);
                    }
                }, throwable -> view.onCommentDeleteFailed(-10));
    }

    public Observable<ApiResponse<CommentResponseEntity>> fetchComments(int page, int pageSize, long targetId, int hotType) {
        return repository.getComments(page, pageSize, targetId, hotType);
    }

    /**
     * Only errors reach the view, through showLoadError. The successful response is ignored, so
     * this method changes no like state or count on the entity.
     */
    public void toggleCommentAgree(final CommentResponseEntity.CommentEntity entity, final int position) {
        repository.agreeCommentOrNot(entity.commentId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((ApiResponse<CommentResponseEntity.CommentEntity> commentEntityApiResponse) -> {
                    // the returned comment is not used
                }, throwable -> view.showLoadError());
    }

    /**
     * Packs the four ids into a ReportItemEntity for submitReport. On success it calls
     * showReportSuccess. A non-success response shows the server's message as a toast directly,
     * without going through the view. A stream error calls showLoadError.
     */
    public void reportComment(long beReportedUserId, int reportContentType, long reportedContentId, int reportReasonId) {
        ReportDialog.ReportItemEntity entity = new ReportDialog.ReportItemEntity();
        entity.beReportedUserId = beReportedUserId;
        entity.reportContentType = reportContentType;
        entity.reportedContentId = reportedContentId;
        entity.reportReasonId = reportReasonId;
        repository.submitReport(entity)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((ApiResponse response) -> {
                    if (response.isSuccess()) {
                        view.showReportSuccess();
                    } else {
                        ToastUtil.showToast(response.message);
                    }
                }, throwable -> view.showLoadError());
    }
}
