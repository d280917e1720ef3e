/*
 * Defines the callbacks the game detail presenter uses to report detail loading and follow
 * results.
 */
package com.netease.newapp.ui.game;

import com.netease.newapp.common.base.BaseView2;
import com.netease.newapp.common.entity.web.GameDetailEntity;

public class GameDetailContract {

  interface View2 extends BaseView2 {

    void onFollowSuccess(int gameId);

    /**
     * The presenter passes the response code here, or -1 when the request threw instead of
     * returning a response.
     */
    void onFollowFailure(int gameId,int error);

    void onDetailLoaded(GameDetailEntity detail);

    void onDetailLoadError(Throwable e);

  }
}
