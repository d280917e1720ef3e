/*
 * Loads the upcoming-sale list and the platform list from the repository and reports each outcome
 * to the injected view. Both loads run the repository stream through the caller's lifecycle
 * transformer and a scheduler, deliver results on the Android main thread, and split them into a
 * success callback and an error callback on the view. The view and repository are fixed at
 * construction, and the page field is shared state that each list load resets.
 */
package com.netease.newapp.ui.sales;

import com.netease.newapp.common.data.Repository;
import com.netease.newapp.common.entity.game.PlatformEntity;
import com.netease.newapp.common.entity.soononsale.SoonOnSaleResponseEntity;
import com.netease.newapp.common.exception.DataErrorException;
import com.netease.newapp.common.network.retrofit.ApiResponse;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.List;

import javax.inject.Inject;

public class SoonOnSalePresenter {
    @Inject
    public SoonOnSalePresenter(SoonOnSaleContract.View2 view, Repository repository) {
        this.view = view;
        this.repository = repository;
    }

    private SoonOnSaleContract.View2 view;
    private Repository repository;
    private int page = 1;

    /**
     * Each call starts a new subscription, and the lifecycle transformer ties it to the caller's
     * lifecycle. The platform argument is passed to the repository unchanged.
     */
    public void loadSoonOnSale(com.trello.rxlifecycle2.LifecycleTransformer<ApiResponse<List<SoonOnSaleResponseEntity>>> lifecycleTransformer,
                               Integer platform) {
        // Every fresh list load goes back to page one.
        page = 1;
        repository.getSoonOnSale(platform)
                  .compose(lifecycleTransformer)
                  .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                  .observeOn(AndroidSchedulers.mainThread()) // set response to the main thread
                  .subscribe(new Consumer<ApiResponse<List<SoonOnSaleResponseEntity>>>() {

                      @Override
                      public void accept(ApiResponse<List<SoonOnSaleResponseEntity>> data) throws Exception {
                          // A response that reports failure becomes DataErrorException. RxJava
                          // routes an exception thrown from the success consumer to the error
                          // consumer, so the view gets onFailure instead of
                          // onSuccess.
                          if (!data.isSuccess()) {
                              throw new DataErrorException();
                          }
                          view.onSuccess(data);
                      }
                  }, new Consumer<Throwable>() {
                      @Override
                      public void accept(Throwable throwable) throws Exception {
                          view.onFailure(throwable);
                      }
                  });
    }

    public void loadPlatforms(com.trello.rxlifecycle2.LifecycleTransformer<ApiResponse<List<PlatformEntity>>> lifecycleTransformer) {
        repository.getPlatforms()
                  .observeOn(AndroidSchedulers.mainThread())
                  .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                  .compose(lifecycleTransformer)
                  .subscribe(new Consumer<ApiResponse<List<PlatformEntity>>>() {
                      @Override
                      public void accept(ApiResponse<List<PlatformEntity>> result) throws Exception {
                          // Unlike the list load, a non-success platform response is dropped
                          // without any view callback.
                          if (result.isSuccess()) {
                              view.onPlatformsLoaded(result);
                          }
                      }
                  }, new Consumer<Throwable>() {
                      @Override
                      public void accept(Throwable throwable) throws Exception {
                          view.onPlatformError(throwable);
                      }
                  });
    }
}
