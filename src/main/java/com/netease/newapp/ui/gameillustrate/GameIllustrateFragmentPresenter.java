/*
 * Chooses the repository call for the illustrate list. The current user's own list comes from
 * getGameIllustrateList, which takes no user id, while another user's list comes from
 * getGameIllustrates with that id. Offset and limit pass through unchanged, and the view field is
 * kept but not read here.
 */
package com.netease.newapp.ui.gameillustrate;

import com.netease.newapp.common.data.Repository;
import com.netease.newapp.common.entity.gameillustrate.GameIllustrateEntity;
import com.netease.newapp.common.network.retrofit.ApiResponse;

import io.reactivex.Observable;

import java.util.List;

import javax.inject.Inject;

public class GameIllustrateFragmentPresenter {
    private GameIllustrateFragmentContract.View2 view;
    private Repository repository;

    @Inject
    public GameIllustrateFragmentPresenter(GameIllustrateFragmentContract.View2 view, Repository repository) {
        this.view = view;
        this.repository = repository;
    }

    public Observable<ApiResponse<List<GameIllustrateEntity>>> loadIllustrates(int page, int pageSize, boolean isSelf, long userUpId) {
        return isSelf ? repository.getGameIllustrateList(page, pageSize) : repository.getGameIllustrates(page, pageSize, userUpId);
    }
}
