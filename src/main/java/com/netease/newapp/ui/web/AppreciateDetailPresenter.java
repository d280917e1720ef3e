/*
 * Runs the appreciate detail screen's network calls through Repository and reports every outcome
 * to the view contract. Each request subscribes on the io scheduler and delivers on the Android
 * main thread, so view callbacks run on the UI thread. Most methods take a LifecycleTransformer
 * from the caller so the stream ends with the host's lifecycle; followAuthor and reportContent
 * take none. The view and repository arrive through the constructor, as wired by
 * DaggerAppreciateDetailComponent.
 */
package com.netease.newapp.ui.web;

import com.netease.newapp.common.data.Repository;
import com.netease.newapp.common.dialog.ReportDialog;
import com.netease.newapp.common.entity.web.AppreciateDetailEntity;
import com.netease.newapp.common.exception.DataErrorException;
import com.netease.newapp.common.network.retrofit.ApiResponse;
import com.trello.rxlifecycle2.LifecycleTransformer;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import javax.inject.Inject;

public class AppreciateDetailPresenter {

    private AppreciateDetailContract.AppreciateDetailView view;
    private Repository repository;

    @Inject
    public AppreciateDetailPresenter(AppreciateDetailContract.AppreciateDetailView view, Repository repository) {
        this.view = view;
        this.repository = repository;
    }

    /**
     * A success response goes to onSuccess and code -302 to showInvalidArticle. Any other code
     * throws DataErrorException inside the consumer. RxJava routes that throw to the error
     * consumer, so the view sees it through onFailure, the same as a network error.
     */
    public void loadAppreciateDetail(LifecycleTransformer<ApiResponse<AppreciateDetailEntity>> bindToAndStop, int appreciateId) {
        repository.getAppreciateDetail(appreciateId)
                .compose(bindToAndStop)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ApiResponse<AppreciateDetailEntity>>() {
                    @Override
                    public void accept(ApiResponse<AppreciateDetailEntity> response) throws Exception {
                        if (response.isSuccess()) {
                            view.onSuccess(response);
                        } else if (response.code == -302) {
                            view.showInvalidArticle();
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
     * The status is sent exactly as the caller gives it, with no toggling here. A non-success
     * response passes its own code to showCollectFailure, while a stream error passes -10 in place
     * of a server code.
     */
    public void collectAppreciate(LifecycleTransformer<ApiResponse> bindUntilEvent, int appreciationId, int status) {
        repository.collectAppreciate(appreciationId, status)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent)
                .subscribe(response -> {
                    if (response.isSuccess()) {
                        view.showCollectSuccess();
                    } else {
                        view.showCollectFailure(response.code);
                    }
                }, throwable -> {
                    view.showCollectFailure(-10);
                });
    }

    /**
     * The type is echoed back in both the success and the failure callback. A stream error reports
     * code -1, not the -10 used by the other methods here.
     */
    public void followAuthor(long id, final int type) {
        repository.attentionUser(id, type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (response.isSuccess()) {
                        view.showFollowSuccess(type);
                    } else {
                        view.showFollowFailure(type, response.code);
                    }
                }, throwable -> {
                    view.showFollowFailure(type, -1);
                });
    }

    /**
     * Toggles the disagree state: the status sent is the inverse of the current flag, and on
     * success the view gets the negated flag. Example: isDisagreed true sends 0 and then calls
     * setDisagreed(false); false sends 1 and calls setDisagreed(true). The view's state changes
     * only after the server answers with success.
     */
    public void updateDisagreeState(LifecycleTransformer<ApiResponse> bindUntilEvent, boolean isDisagreed, int appreciationId) {
        repository.disagree(appreciationId, isDisagreed ? 0 : 1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent)
                .subscribe(response -> {
                    if (response.isSuccess()) {
                        view.setDisagreed(!isDisagreed);
                    } else {
                        view.showDisagreeFailure(response.code);
                    }
                }, throwable -> {
                    view.showDisagreeFailure(-10);
                });
    }

    /**
     * Works the same way as updateDisagreeState, but for likes. isLiked true sends agree(id, 0)
     * and on success calls setLiked(false); isLiked false sends 1 and calls setLiked(true).
     * Failures report the response code, or -10 on a stream error.
     */
    public void updateLikeState(LifecycleTransformer<ApiResponse> bindUntilEvent, boolean isLiked, int appreciationId) {
        repository.agree(appreciationId, isLiked ? 0 : 1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent)
                .subscribe(response -> {
                    if (response.isSuccess()) {
                        view.setLiked(!isLiked);
                    } else {
                        view.showAgreeFailure(response.code);
                    }
                }, throwable -> {
                    view.showAgreeFailure(-10);
                });
    }

    /**
     * Packs the four report fields into a ReportDialog.ReportItemEntity and submits it. Only a
     * success response reaches the view, through showReportSuccess.
     */
    public void reportContent(long beReportedUserId, int reportContentType, long reportedContentId, int reportReasonId) {
        ReportDialog.ReportItemEntity itemEntity = new ReportDialog.ReportItemEntity();
        itemEntity.beReportedUserId = beReportedUserId;
        itemEntity.reportContentType = reportContentType;
        itemEntity.reportedContentId = reportedContentId;
        itemEntity.reportReasonId = reportReasonId;
        repository.submitReport(itemEntity)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ApiResponse>() {
                    @Override
                    public void accept(ApiResponse response) throws Exception {
                        if (response.isSuccess()) {
                            view.showReportSuccess();
                        }
                    }
                }, throwable -> {

                });
    }
}
