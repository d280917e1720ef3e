/*
 * Loads game details and toggles follow state through the repository, running each request on the
 * io scheduler and delivering results to the view on the main thread. Failures on either path
 * become view callbacks instead of being thrown to the caller.
 */
package com.netease.newapp.ui.game;

import com.netease.newapp.common.data.Repository;
import com.netease.newapp.common.entity.web.GameDetailEntity;
import com.netease.newapp.common.exception.DataErrorException;
import com.netease.newapp.common.network.retrofit.ApiResponse;
import com.trello.rxlifecycle2.LifecycleTransformer;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import javax.inject.Inject;

public class GameDetailPresenter {

  GameDetailContract.View2 view;

  Repository repository;

  @Inject
  public GameDetailPresenter(GameDetailContract.View2 view, Repository repository) {
    this.view = view;
    this.repository = repository;
  }

  /**
   * An unsuccessful response is thrown as DataErrorException inside the success handler. RxJava
   * routes it to the error consumer, so the view receives it through onDetailLoadError.
   */
  public void loadGameDetail(LifecycleTransformer<ApiResponse<GameDetailEntity>> lifeCycle, final int gameId) {

    repository.getGameDetail(gameId)
        .compose(lifeCycle)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribeOn(Schedulers.io())
        .subscribe(response -> {
          if (!response.isSuccess()) {
            throw new DataErrorException();
          } else {
            view.onDetailLoaded(response.info);
          }
        }, e-> view.onDetailLoadError(e));
  }

  /**
   * op is passed unchanged to the repository as the follow status. Unlike loadGameDetail, no
   * lifecycle transformer is applied to this request.
   */
  public void toggleFollow(int op, final int gameId) {
    final int status = op;
    repository.followGame(status, gameId)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Consumer<ApiResponse>() {
      @Override
      public void accept(ApiResponse result)
          throws Exception {
        if (result.isSuccess()) {
          view.onFollowSuccess(gameId);
        } else {
          view.onFollowFailure(gameId,result.code);
        }
      }
    }, new Consumer<Throwable>() {
      @Override
      public void accept(Throwable e) throws Exception {
        // -1 marks a request that failed without any response, which sets it apart from the
        // response codes passed on above.
        view.onFollowFailure(gameId,-1);
      }
    });
  }
}
