package com.netease.newapp.ui.web;

import com.netease.newapp.common.base.BaseView2;

public class AppreciateDetailContract {
    interface AppreciateDetailView<T> extends BaseView2<T> {

        void showFailure(int errorCode);

        void showAppreciateFailure(int type, int errorCode);

        void showLikeFailure(int errorCode);

        /**
         * show load failure
         */
        void showCollectFailure(int errorCode);

        /**
         * set like state
         */
        void setLiked(boolean isLike);

        /**
         * show appreciate success
         */
        void showAppreciateSuccess(int type);

        /**
         * set collected state
         */
        void setCollected(boolean isCollect);

        /**
         * show report success
         */
        void showReportSuccess();

        /**
         * show load success
         */
        void showLoadSuccess();

        /**
         * 欣赏不存在
         */
        void showInvalidArticle();
    }
}
