/*
 * Loads and changes the Me screen's data through Repository and reports to MeContract.MeView.
 * loadTravelNotes returns an observable that the caller subscribes to: the first page pairs user
 * info with travel notes, while later pages fetch notes alone. The other three methods subscribe
 * on their own. They run the request on the io scheduler, deliver results on the Android main
 * thread, bind to the caller's LifecycleTransformer, and report the outcome to the view.
 */
package com.netease.newapp.ui.main.me;

import com.netease.newapp.common.base.RequestCacheHelper;
import com.netease.newapp.common.data.Repository;
import com.netease.newapp.common.entity.travelnote.TravelNoteResponseEntity;
import com.netease.newapp.common.entity.travelnote.UserTravelNoteRequests;
import com.netease.newapp.common.exception.DataErrorException;
import com.netease.newapp.common.network.retrofit.ApiResponse;
import com.netease.newapp.ui.login.LoginManager;
import com.trello.rxlifecycle2.LifecycleTransformer;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import javax.inject.Inject;

public class MePresenter {

    private MeContract.MeView view;

    private Repository repository;

    @Inject
    public MePresenter(MeContract.MeView view, Repository repository) {
        this.view = view;
        this.repository = repository;
    }

    /**
     * skipCache is passed unchanged to every withCache call; nothing is subscribed here, so the
     * requests start only when the caller subscribes.
     */
    public Observable<UserTravelNoteRequests> loadTravelNotes(int page, int pageSize, boolean skipCache) {
        if (page == 1) {
            // Only the user-info source is moved to a new thread; the travel-notes source runs on
            // the subscribing thread. zip waits for one item from each.
            return Observable.zip(
                    RequestCacheHelper.withCache(skipCache, repository.getUserInfo())
                            .subscribeOn(Schedulers.newThread()),
                    RequestCacheHelper.withCache(skipCache, repository.getTravelNotes(page, pageSize)),
                    (userInfo, travelNotes) -> {
                        UserTravelNoteRequests notebooks;
                        // Success on both gives real data. Otherwise a no-login user-info response
                        // clears login data and returns MeFragment's placeholder even if notes
                        // also failed. Any other case, such as user info succeeding while notes
                        // fail, becomes a DataErrorException through onError.
                        if (userInfo.isSuccess() && travelNotes.isSuccess()) {
                            notebooks = new UserTravelNoteRequests(userInfo, travelNotes);
                        } else if (userInfo.isNoLogin()) {
                            LoginManager.clearUserData();
                            notebooks = MeFragment.buildPlaceholderData();
                        } else {
                            throw new DataErrorException();
                        }
                        return notebooks;
                    });
        } else {
            // Later pages skip user info and pair the notes with a newly constructed ApiResponse;
            // here the map runs before withCache wraps the stream.
            return RequestCacheHelper.withCache(skipCache, repository.getTravelNotes(page, pageSize)
                    .map(result -> new UserTravelNoteRequests(new ApiResponse<>(), result)));
        }

    }

    /**
     * Sends updateStatus with state 0 for the article. A success response calls showContent, a
     * non-success response passes its code to showError, and a thrown error calls showError(-10).
     */
    public void removeCollectedArticle(LifecycleTransformer lifecycle, int articleId) {
        repository.updateStatus(articleId, 0)
                .compose(lifecycle)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ApiResponse>() {
                    @Override
                    public void accept(ApiResponse apiResponse) throws Exception {
                        handleResult(apiResponse);
                    }

                    private void handleResult(ApiResponse apiResponse) throws Exception {
                        if (apiResponse.isSuccess()) {
                            view.showContent();
                        } else {
                            view.showError(apiResponse.code);
                        }
                    }
                }, throwable -> view.showError(-10));
    }

    /**
     * Same outcomes as removeCollectedArticle, but it calls updateState with state 0 for an
     * appreciation id.
     */
    public void removeCollectedAppreciation(LifecycleTransformer lifecycle, int appreciationId) {
        repository.updateState(appreciationId, 0).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycle)
                .subscribe(new Consumer<ApiResponse>() {
                    @Override
                    public void accept(ApiResponse apiResponse) throws Exception {
                        handleResult(apiResponse);
                    }

                    private void handleResult(ApiResponse apiResponse) throws Exception {
                        if (apiResponse.isSuccess()) {
                            view.showContent();
                        } else {
                            view.showError(apiResponse.code);
                        }
                    }
                }, throwable -> view.showError(-10));
    }

    /**
     * Subscribes to one page of travel notes and shows it only when the response succeeds; a
     * non-success response makes no view call.
     */
    public void requestTravelNotes(LifecycleTransformer lifecycle, int page, int pageSize, boolean skipCache) {
        RequestCacheHelper.withCache(skipCache, repository.getTravelNotes(page, pageSize))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycle)
                .subscribe(new Consumer<ApiResponse<TravelNoteResponseEntity>>() {
                    @Override
                    public void accept(ApiResponse<TravelNoteResponseEntity> travelNoteResponseEntityApiResponse) throws Exception {
                        handleResult(travelNoteResponseEntityApiResponse);
                    }

                    private void handleResult(ApiResponse<TravelNoteResponseEntity> response) throws Exception {
                        if (response.isSuccess()) {
                            view.showNotes(response);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        handleError(throwable);
                    }

                    private void handleError(Throwable throwable) throws Exception {

                    }
                });
    }
}
