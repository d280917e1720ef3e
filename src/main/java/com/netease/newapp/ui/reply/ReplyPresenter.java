/*
 * Runs reply and comment actions for the reply view: loading pages of replies, deleting a reply or
 * a comment, reporting content, and toggling likes. Each action calls the repository, which
 * returns an RxJava Observable. The work runs on the io scheduler and results are delivered on the
 * Android main thread. Outcomes go back through the view's callbacks. Most calls also apply the
 * caller's RxLifecycle transformer so the stream ends with the screen's lifecycle; reportReply
 * does not. loadReplies alone returns the raw Observable for the caller to subscribe to.
 */
package com.netease.newapp.ui.reply;

import com.netease.newapp.common.data.Repository;
import com.netease.newapp.common.dialog.ReportDialog;
import com.netease.newapp.common.entity.comment.CommentResponseEntity;
import com.netease.newapp.common.entity.reply.ReplyResponseEntity;
import com.netease.newapp.common.network.retrofit.ApiResponse;
import com.netease.newapp.common.util.ToastUtil;
import com.trello.rxlifecycle2.LifecycleTransformer;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import javax.inject.Inject;

public class ReplyPresenter {
    private Repository repository;
    private ReplyContract.ReplyView view;

    @Inject
    public ReplyPresenter(ReplyContract.ReplyView view, Repository repository) {
        this.view = view;
        this.repository = repository;
    }


    /**
     * Nothing runs until the caller subscribes, and threading and error handling are left to the
     * caller.
     */
    public Observable<ApiResponse<ReplyResponseEntity>> loadReplies(int page, int pageSize, long commentId) {
        return repository.getReplies(page, pageSize, commentId);
    }

    /**
     * On success the reply and its position go back unchanged, so the view knows which row it was.
     * A failed response passes its code, and any thrown error passes -10.
     */
    public void deleteReply(LifecycleTransformer lifecycle, final ReplyResponseEntity.ReplyEntity reply, final int position) {
        repository.deleteReply(reply.id)
                .compose(lifecycle)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<ApiResponse>() {
                    @Override
                    public void accept(ApiResponse apiResponse) throws Exception {
                        if (apiResponse.isSuccess()) {
                            view.onReplyDeleted(reply, position);
                        } else {
                            view.onReplyDeleteFailed(apiResponse.code);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        view.onReplyDeleteFailed(-10);
                    }
                });
    }

    /**
     * The four arguments fill a report item. On success it calls onReportSuccess. A failed
     * response shows its message as a toast, and a thrown error calls onNetworkError.
     */
    public void reportReply(long beId, int type, long contentId, int reasonId) {
        ReportDialog.ReportItemEntity params = new ReportDialog.ReportItemEntity();
        params.beReportedUserId = beId;
        params.reportContentType = type;
        params.reportedContentId = contentId;
        params.reportReasonId = reasonId;
        repository.submitReport(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(apiResponse -> {
                    if (apiResponse.isSuccess()) {
                        view.onReportSuccess();
                    } else {
                        ToastUtil.showToast(apiResponse.message);
                    }
                }, throwable -> view.onNetworkError());
    }

    /**
     * Splits outcomes the same way as deleteReply: onCommentDeleted on success, the response code
     * on failure, and -10 on a thrown error.
     */
    public void deleteComment(LifecycleTransformer lifecycle, long commentId) {
        repository.deleteComment(commentId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(lifecycle).subscribe(new Consumer<ApiResponse>() {
            @Override
            public void accept(ApiResponse apiResponse) throws Exception {
                if (apiResponse.isSuccess()) {
                    view.onCommentDeleted();
                } else {
                    view.onCommentDeleteFailed(apiResponse.code);
                }
            }
        }, throwable -> view.onCommentDeleteFailed(-10));
    }


    /**
     * The response body is not read here, and only a thrown error reaches the view, through
     * onNetworkError.
     */
    public void toggleCommentAgree(LifecycleTransformer lifecycle, long commentId) {
        repository.agreeCommentOrNot(commentId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycle)
                .subscribe(new Consumer<ApiResponse<CommentResponseEntity.CommentEntity>>() {
                    @Override
                    public void accept(ApiResponse<CommentResponseEntity.CommentEntity> commentEntityApiResponse) throws Exception {
                    }
                }, throwable -> view.onNetworkError());
    }

    /**
     * Works like toggleCommentAgree but for a reply, and a thrown error is reported through
     * onLoadError instead.
     */
    public void toggleReplyAgree(LifecycleTransformer lifecycle, long replyId) {
        repository.agreeReplyOrNot(replyId).compose(lifecycle)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<ApiResponse<ReplyResponseEntity.ReplyEntity>>() {
                    @Override
                    public void accept(ApiResponse<ReplyResponseEntity.ReplyEntity> commentEntityApiResponse) throws Exception {
                    }
                }, throwable -> view.onLoadError());
    }
}
