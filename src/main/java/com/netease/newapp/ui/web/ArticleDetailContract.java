/*
 * Groups the callbacks the article presenter uses to report favorite, follow and deletion results,
 * on top of the base load callbacks of BaseView2.
 */
package com.netease.newapp.ui.web;

import com.netease.newapp.common.base.BaseView2;

public class ArticleDetailContract {
    interface View2<T> extends BaseView2<T> {
        void onCollectFailure(int result);

        void onFollowResult(int result);

        void onCollectSuccess();

        void onFollowError(int opt,int code);

        void onArticleDeleted();
    }
}
