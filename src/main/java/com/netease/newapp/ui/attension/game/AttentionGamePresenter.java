/*
 * Connects the game attention screen to Repository. getAttentionGames picks which list to load and
 * returns the Observable without subscribing, while changeAttentionStatus subscribes itself and
 * reports the outcome to the view held since construction.
 */
package com.netease.newapp.ui.attension.game;

import com.netease.newapp.common.data.Repository;
import com.netease.newapp.common.entity.attention.AttentionGameEntity;
import com.netease.newapp.common.network.retrofit.ApiResponse;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import javax.inject.Inject;

public class AttentionGamePresenter {

    private AttentionGameContract.AttentionGameView mView;

    private Repository mRepository;

    @Inject
    public AttentionGamePresenter(AttentionGameContract.AttentionGameView view, Repository repository) {
        mView = view;
        mRepository = repository;
    }

    public Observable<ApiResponse<List<AttentionGameEntity>>> getAttentionGames(int page, int pageSize, boolean self, long userId) {
        // userId is used only when self is false; the own-list call takes just page and pageSize.
        return self ? mRepository.getMyAttentionGames(page, pageSize) : mRepository.getUserAttentionGames(page, pageSize, userId);
    }

    public void changeAttentionStatus(final AttentionGameEntity entity, final int position) {
        // The value from entity.changeStatues() is sent as the requested state. The request runs
        // on the io scheduler and results arrive on the main thread, so the view callbacks may
        // touch the UI. A non-success response reports its own code, and a thrown error reports
        // -1.
        mRepository.changeAttention(entity.gameId, entity.changeStatues())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(apiResponse -> {
                    if (apiResponse.isSuccess()) {
                        mView.onAttentionSuccess(entity, position);
                    } else {
                        mView.onAttentionError(entity, position, apiResponse.code);
                    }
                }, e -> mView.onAttentionError(entity, position, -1));
    }
}
