/*
 * Presenter for another user's home page that runs Repository calls and routes each result to the
 * OtherHomeView. Every method subscribes on Schedulers.io() and observes on the Android main
 * thread, so all view callbacks run on the UI thread. fetchOtherInfo and openSession also apply
 * the caller's LifecycleTransformer; followUser and reportContent do not. Nothing is stored here,
 * and the view is the only consumer of results.
 */
package com.netease.newapp.ui.web.otherhome;

import com.netease.newapp.common.data.Repository;
import com.netease.newapp.common.dialog.ReportDialog;
import com.netease.newapp.common.entity.web.OtherInfoEntity;
import com.netease.newapp.common.exception.DataErrorException;
import com.netease.newapp.common.network.retrofit.ApiResponse;
import com.netease.newapp.sink.privatemsg.OpenSessionResponseEntity;
import com.trello.rxlifecycle2.LifecycleTransformer;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import javax.inject.Inject;

public class OtherHomePresenter {
    private OtherHomeContract.OtherHomeView view;

    private Repository repository;

    @Inject
    public OtherHomePresenter(OtherHomeContract.OtherHomeView view, Repository repository) {
        this.view = view;
        this.repository = repository;
    }

    /**
     * There are three outcomes. Success passes the whole response to onSuccess. Code -1 shows
     * the server message. Any other code throws DataErrorException inside the consumer; RxJava
     * routes that to the error consumer, so the view gets onFailure.
     */
    public void fetchOtherInfo(LifecycleTransformer<ApiResponse<OtherInfoEntity>> lifecycleTransformer, Long otherGuestId, String otherGuestKey) {
        repository.getOtherInfo(otherGuestId, otherGuestKey)
                .compose(lifecycleTransformer)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<ApiResponse<OtherInfoEntity>>() {
                               @Override
                               public void accept(ApiResponse<OtherInfoEntity> otherInfoEntityApiResponse) throws Exception {
                                   if (otherInfoEntityApiResponse.isSuccess()) {
                                       view.onSuccess(otherInfoEntityApiResponse);
                                   } else if (otherInfoEntityApiResponse.code == -1) {
                                       view.showErrorMessage(otherInfoEntityApiResponse.message);
                                   } else {
                                       throw new DataErrorException();
                                   }
                               }
                           }
                        , new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                view.onFailure(throwable);
                            }
                        });
    }

    /**
     * attention is passed back in both callbacks so the view can match the result to the toggle it
     * sent. Example: a response with code 5 calls onFollowFailed(attention, 5), and a network
     * error calls onFollowFailed(attention, -1).
     */
    public void followUser(final long followedUserId, final int attention) {
        repository.followUser(followedUserId, attention)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ApiResponse>() {


                    @Override
                    public void accept(ApiResponse apiResponse) throws Exception {
                        if (apiResponse.isSuccess()) {
                            view.onFollowSuccess(attention);
                        } else {
                            view.onFollowFailed(attention, apiResponse.code);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        view.onFollowFailed(attention, -1);
                    }
                });

    }

    /**
     * Arguments are key then id, the reverse order of fetchOtherInfo. Only a successful response
     * reaches onSessionOpened, with the response's info. Any other code throws DataErrorException,
     * which ends in onError just like a network error.
     */
    public void openSession(LifecycleTransformer<ApiResponse<OpenSessionResponseEntity>> lifecycleTransformer, String otherGuestKey, Long otherGuestId) {
        repository.openPrivateSession(otherGuestKey, otherGuestId)
                .compose(lifecycleTransformer)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<ApiResponse<OpenSessionResponseEntity>>() {
                    @Override
                    public void accept(ApiResponse<OpenSessionResponseEntity> openSessionResponseApiResponse) throws Exception {
                        if (openSessionResponseApiResponse.isSuccess()) {
                            view.onSessionOpened(openSessionResponseApiResponse.info);
                        }else {
                            throw new DataErrorException();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        view.onError(throwable);
                    }
                });
    }


    /**
     * Packs the four arguments into a ReportDialog.ReportItemEntity for submitReport. Only a
     * successful response produces a callback (onReportSuccess). A non-success response, or an
     * error caught by the empty handler, gives the view nothing.
     */
    public void reportContent(long userId,int contentType,long id,int reasonId) {
        ReportDialog.ReportItemEntity reportItemEntity = new ReportDialog.ReportItemEntity();
        reportItemEntity.beReportedUserId = userId;
        reportItemEntity.reportContentType = contentType;
        reportItemEntity.reportedContentId = id;
        reportItemEntity.reportReasonId = reasonId;
        repository.submitReport(reportItemEntity)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ApiResponse>() {
                    @Override
                    public void accept(ApiResponse apiResponse) throws Exception {
                        if (apiResponse.isSuccess()) {
                            view.onReportSuccess();
                        }
                    }
                }, throwable -> {
                });
    }

}
