/*
 * Uploads a new avatar image and reports the result to the view. The file goes out as a multipart
 * part through Repository.uploadHeadPic. The returned image URL is saved in uploadedUrl and passed
 * to Repository.setHeadpic. The second response's code then decides, on the Android main
 * thread, between onUploadSuccess and onUploadFailed.
 */
package com.netease.newapp.ui.setting.myinfo;

import com.netease.newapp.common.data.Repository;
import com.netease.newapp.common.network.retrofit.ApiResponse;
import com.netease.newapp.sink.login.UploadHeadEntity;
import com.trello.rxlifecycle2.LifecycleTransformer;

import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.io.File;

import javax.inject.Inject;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class MyInfoPresenter {

    private Repository repository;
    private MyInfoContract.MyInfoView view;

    /**
     * Carries the URL from the first response to the success callback, because the subscriber only
     * receives the second response.
     */
    String uploadedUrl = "";

    @Inject
    public MyInfoPresenter(MyInfoContract.MyInfoView view, Repository repository) {
        this.view = view;
        this.repository = repository;
    }

    public void uploadHeadPic(LifecycleTransformer lifeProvider, File file) {
        RequestBody requestFile =
                RequestBody.create(MediaType.parse("image/*"), file);

        MultipartBody.Part body =
                MultipartBody.Part.createFormData("file", file.getName(), requestFile);

        repository.uploadHeadPic(body)
                .flatMap(new Function<Object, ObservableSource<?>>() {
                    @Override
                    public ObservableSource<?> apply(Object o) throws Exception {
                        return handleUploadResponse((ApiResponse<UploadHeadEntity>) o);
                    }

                    // If response.info is null, this throws; the error goes to the error consumer
                    // and ends in onUploadFailed.
                    public ObservableSource<?> handleUploadResponse(ApiResponse<UploadHeadEntity> response) throws Exception {
                        uploadedUrl = response.info.imgUrl;
                        return repository.setHeadpic(response.info.imgUrl);
                    }
                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifeProvider)
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        handleUploadResult((ApiResponse) o);
                    }

                    public void handleUploadResult(ApiResponse response) throws Exception {
                        // Only code 0 counts as success; any other code, like a stream error,
                        // leads to onUploadFailed.
                        if (response.code == ApiResponse.SUCCESS) {
                            view.onUploadSuccess(uploadedUrl);
                        } else {
                            view.onUploadFailed();
                        }
                    }
                }, new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        handleUploadError((Throwable) o);
                    }

                    public void handleUploadError(Throwable t) throws Exception {
                        view.onUploadFailed();
                    }
                });
    }
}
