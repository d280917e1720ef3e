package com.netease.newapp.ui.web;

import com.netease.newapp.common.base.BaseView2;

public class AppreciateDetailContract {
    interface AppreciateDetailView<T> extends BaseView2<T> {

        void showAgreeFailure(int errorCode);

        void showFollowFailure(int type, int errorCode);

        void showDisagreeFailure(int errorCode);

        /**
         * show collect failure
         */
        void showCollectFailure(int errorCode);

        /**
         * set like state
         */
        void setLiked(boolean isLike);

        /**
         * show follow success
         */
        void showFollowSuccess(int type);

        /**
         * set disagree state
         */
        void setDisagreed(boolean isDisagree);

        /**
         * show report success
         */
        void showReportSuccess();

        /**
         * show collect success
         */
        void showCollectSuccess();

        /**
         * 欣赏不存在
         */
        void showInvalidArticle();
    }
}
