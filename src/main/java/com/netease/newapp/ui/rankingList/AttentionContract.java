/*
 * Groups the two view contracts of the ranking screen. One is for the screen itself and adds
 * nothing to BaseView2; the other is for a ranking list page, which also hears how game and user
 * follow toggles turned out.
 */
package com.netease.newapp.ui.rankingList;

import com.netease.newapp.common.base.BaseView2;
import com.netease.newapp.common.entity.rankinglist.RankListFragGameResponseEntity;
import com.netease.newapp.common.entity.rankinglist.RankListFragUserResponseEntity;

public class AttentionContract {


    interface RankingListView<T> extends BaseView2<T> {
    }


    interface RankListFragView<T> extends BaseView2<T> {

        void onGameInterestSuccess(RankListFragGameResponseEntity entity, int position);

        /**
         * code is the response code of a reply that did not succeed, or -1 when the request itself
         * threw, as RankListPresenter passes it.
         */
        void onGameInterestFailure(RankListFragGameResponseEntity entity, int position, int code);

        void onUserInterestSuccess(RankListFragUserResponseEntity entity, int position);

        void onUserInterestFailure(RankListFragUserResponseEntity entity, int position, int code);
    }


}
