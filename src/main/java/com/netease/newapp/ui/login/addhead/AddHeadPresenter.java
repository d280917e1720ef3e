/*
 * Runs the two network calls of the profile screen and turns their results into View2 callbacks.
 * Each request is subscribed on the IO scheduler, delivered on the Android main thread and passed
 * through the caller's lifecycle transformer. As a result, view methods run only on the main
 * thread and not after the bound lifecycle ends.
 */
package com.netease.newapp.ui.login.addhead;

import com.netease.newapp.common.data.Repository;
import com.netease.newapp.common.network.retrofit.ApiResponse;
import com.netease.newapp.sink.login.UploadHeadEntity;
import com.trello.rxlifecycle2.LifecycleTransformer;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

import javax.inject.Inject;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class AddHeadPresenter {
    AddHeadContract.View2 view;
    Repository repository;

    @Inject
    public AddHeadPresenter(AddHeadContract.View2 view, Repository repository) {
        this.view = view;
        this.repository = repository;
    }

    /**
     * On success the view gets back the same nickname and avatar URL that were sent, not values
     * read from the response.
     */
    public void updateNickname(LifecycleTransformer<ApiResponse> lifecycle, final String nickname, final String headPicUrl, String gender) {
        Observable<ApiResponse> observable = repository.setUserInfo(nickname, headPicUrl, gender);
        observable.subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                compose(lifecycle).
                subscribe(new Consumer<ApiResponse>() {
                    @Override
                    public void accept(ApiResponse apiResponse) throws Exception {
                        if (apiResponse.code == ApiResponse.SUCCESS) {
                            view.onUpdateSuccess(nickname, headPicUrl);
                        } else {
                            // The server code is passed on unchanged; the view maps -111 and -1 to
                            // messages.
                            view.showNickNameError(apiResponse.code);
                        }
                    }

                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A transport error is reported as code 10, which the view treats as a
                        // plain failure without a message.
                        view.showNickNameError(10);
                    }
                });
    }

    public void uploadHeadPic(LifecycleTransformer<ApiResponse<UploadHeadEntity>> s, File file) {
        // The file is sent as the multipart form field "file", with its own name and a generic
        // image type.
        RequestBody requestFile = RequestBody.create(MediaType.parse("image/*"), file);
        MultipartBody.Part body = MultipartBody.Part.createFormData("file", file.getName(), requestFile);
        repository.uploadHeadPic(body).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(s)
                .subscribe(new Consumer<ApiResponse<UploadHeadEntity>>() {
                    @Override
                    public void accept(ApiResponse<UploadHeadEntity> apiResponse) throws Exception {
                        if (apiResponse.code == ApiResponse.SUCCESS) {
                            // The avatar URL that is shown, and later submitted, is info.imgUrl
                            // from the response.
                            view.showHeadPic(apiResponse.info.imgUrl);
                        } else {
                            view.onUploadHeadPicFailed();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        view.onUploadHeadPicFailed();
                    }
                });
    }
}
