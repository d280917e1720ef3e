/*
 * Loads filter impressions from the repository off the main thread and reports the outcome to the
 * view on the main thread. A response whose success flag is set leads to onSuccess with its info.
 * A failed response and a stream error both reach onError.
 */
package com.netease.newapp.ui.filter.result;

import com.netease.newapp.common.data.Repository;
import com.netease.newapp.common.entity.filterresult.FilterImpressionsEntity;
import com.netease.newapp.common.exception.DataErrorException;
import com.netease.newapp.common.network.retrofit.ApiResponse;
import com.trello.rxlifecycle2.LifecycleTransformer;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import javax.inject.Inject;

public class FilterGameResultPresenter {

  Repository repository;
  FilterGameResultContract.View2 view;

  @Inject
  public FilterGameResultPresenter(Repository repository, FilterGameResultContract.View2 view) {
    this.repository = repository;
    this.view = view;
  }

  /**
   * The caller's transformer is applied before scheduling, which ties the subscription to the
   * caller's lifecycle. The empty completion handler means nothing is reported if the stream just
   * ends.
   */
  public void loadImpressions(LifecycleTransformer lifecycle) {
    repository.getFilterImpressions()
        .compose(lifecycle)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Consumer<ApiResponse<FilterImpressionsEntity>>() {
          @Override
          public void accept(ApiResponse<FilterImpressionsEntity> result)
              throws Exception {
            if (result.isSuccess()) {
              view.onSuccess(result.info);
            } else {
              // Wraps the response's code and message, so the view sees failed responses and
              // thrown errors through the same callback.
              view.onError(new DataErrorException(result.code, result.message));
            }
          }
        }, new Consumer<Throwable>() {
          @Override
          public void accept(Throwable e) throws Exception {
            view.onError(e);
          }
        }, () -> {

        });
  }
}
