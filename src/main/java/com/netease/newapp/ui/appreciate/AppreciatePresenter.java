/*
 * Runs the appreciate screen's three server flows and reports each result to the view on the main
 * thread. Loading prefers a locally stored draft keyed by game id and queries the repository only
 * when no draft exists. Uploading wraps a file in a multipart part and reports the server's image
 * id. Publishing sends the text, then fetches the detail of the new entry. The publish chain and
 * its callbacks share appreciateId, which lets the handlers tell a failed release from a failed
 * detail fetch.
 */
package com.netease.newapp.ui.appreciate;

import com.netease.newapp.common.data.Repository;
import com.netease.newapp.common.entity.appreciate.AppreciateEntity;
import com.netease.newapp.common.entity.appreciate.AppreciateResponseEntity;
import com.netease.newapp.common.entity.appreciate.UploadImgEntity;
import com.netease.newapp.common.entity.web.AppreciateDetailEntity;
import com.netease.newapp.common.exception.DataErrorException;
import com.netease.newapp.common.network.retrofit.ApiResponse;
import com.netease.newapp.common.storage.preference.AppreciateStorage;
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

/**
 * Content: 赏析-Present逻辑
 */

public class AppreciatePresenter {

    private AppreciateContract.AppreciateView view;
    private Repository repository;
    /**
     * Null until the release step of the current publish succeeds; the publish handlers read it to
     * choose between showError and hideLoading.
     */
    private Integer appreciateId;

    /**
     * Receives the module's view and the AppComponent's repository through the presenter factory.
     */
    @Inject
    public AppreciatePresenter(AppreciateContract.AppreciateView view, Repository repository) {
        this.view = view;
        this.repository = repository;
    }


    /**
     * 赏析加载
     * @param appreciationId
     */
    public void loadAppreciate(LifecycleTransformer<ApiResponse<AppreciateResponseEntity>> transformer, Integer gameId, Integer appreciationId){
        // 加cache数据
        AppreciateEntity draftCache = AppreciateStorage.load(gameId);
        // A stored draft wins: it goes to onRefreshed and no request is made; only with no draft
        // does the server result arrive through onLoaded.
        if(draftCache != null){
            timber.log.Timber.d("load draft success");
            view.onRefreshed(draftCache);
        } else {
            // Results are delivered on the main thread; an exception thrown inside the success
            // lambda is routed by RxJava to the error lambda, so both DataErrorException cases end
            // in view.onFailure.
            repository.getAppreciates(appreciationId, gameId)
                    .compose(transformer)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(result -> {
                        if (result.isSuccess()) {
                            AppreciateResponseEntity appreciateResponse = result.info;
                            if (appreciateResponse == null) {
                                // A successful response with no info counts as a data error
                                // instead of passing null to the view.
                                throw new DataErrorException();
                            }
                            AppreciateEntity entity = appreciateResponse.convertToAppreciateEntity();
                            view.onLoaded(entity);
                        } else if (result.code == -302){
                            view.onLoaded(new AppreciateEntity());
                        } else {
                            throw new DataErrorException();
                        }
                    }, throwable -> view.onFailure(throwable));
        }
    }

    /**
     * 上传图片
     * @param transformer
     * @param imgFile
     */
    public void uploadImage(LifecycleTransformer<ApiResponse<UploadImgEntity>> transformer, File imgFile){
        // The part is sent under the form field "file" with the file's own name; the wildcard
        // image media type names no particular format.
        RequestBody requestBody = RequestBody.create(MediaType.parse("image/*"), imgFile);
        MultipartBody.Part imgRequestBody = MultipartBody.Part.createFormData("file", imgFile.getName(), requestBody);
        repository.uploadAppreciatePic(imgRequestBody)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(transformer)
                .subscribe(apiResponse -> {
                    // Only the exact SUCCESS code reports the image id, together with the original
                    // file; any other code and any stream error both end in onUploadError.
                    if (apiResponse.code == ApiResponse.SUCCESS){
                        int imgId = apiResponse.info.imgId;
                        view.onUploadSuccess(imgFile, imgId);
                    }else {
                        view.onUploadError();
                    }
                }, throwable -> view.onUploadError());
    }

    /**
     * 赏析发布
     * @param transformer
     * @param gameId
     * @param upOrDown
     * @param tagId
     * @param content
     * @param isComment
     * @param isSyn
     * @param editVersion
     */
    public void publishAppreciate(LifecycleTransformer<ApiResponse> transformer, int gameId, int upOrDown, int tagId,
                                      String content, int isComment, int isSyn, String editVersion) {

        // Cleared first, so an id left from an earlier publish cannot make this run's handlers
        // treat the release as already done.
        appreciateId = null;
        repository.releaseAppreciate(gameId, upOrDown, tagId, content, isComment, isSyn, editVersion)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .compose(transformer)
                .flatMap(new Function<ApiResponse, ObservableSource<ApiResponse<AppreciateDetailEntity>>>() {
                    @Override
                    public ObservableSource<ApiResponse<AppreciateDetailEntity>> apply(ApiResponse response) throws Exception {
                        return toDetailObservable(response);
                    }

                    public ObservableSource<ApiResponse<AppreciateDetailEntity>> toDetailObservable(ApiResponse response) throws
                            Exception {
                        if (response.isSuccess()) {
                            // info is unboxed as a Double and then truncated, so the release must
                            // return a numeric id; for example, 1234.0 becomes 1234, and any
                            // fraction is dropped.
                            double infoID = (double) response.info;
                            // Set before the detail request starts, so both later handlers can
                            // tell that the release itself succeeded.
                            appreciateId = (int) infoID;
                            return repository.getAppreciateDetail(appreciateId);
                        } else {
                            // The server message rides in the exception to the error handler,
                            // where appreciateId is still null, so it reaches showError.
                            throw new DataErrorException(response.message);
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ApiResponse<AppreciateDetailEntity>>() {
                    @Override
                    public void accept(ApiResponse<AppreciateDetailEntity> response) throws Exception {
                            onDetail(response);
                    }

                    public void onDetail(ApiResponse<AppreciateDetailEntity> response) throws Exception {
                        // Reaching this handler means the release succeeded, so loading is always
                        // hidden here; a detail response that is not a success only hides loading
                        // and shows nothing.
                        if (appreciateId != null) {
                            view.hideLoading();
                        }
                        if (response.isSuccess()) {
                            AppreciateDetailEntity detailEntity = response.info;
                            view.showDetail(detailEntity);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        onError(throwable);
                    }

                    public void onError(Throwable throwable) throws Exception {
                            // A null id means the release failed or never produced an id, so the
                            // error is shown; otherwise the entry exists and only the detail fetch
                            // failed, so loading is just hidden.
                            if (appreciateId == null){
                                view.showError(throwable);
                            } else {
                                view.hideLoading();
                            }
                        }
                });
    }

}
