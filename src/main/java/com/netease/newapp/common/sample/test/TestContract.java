/*
 * Holds the view contract the presenter reports to: showNews receives the loaded items and
 * showError receives any loading failure.
 */
package com.netease.newapp.common.sample.test;

import com.netease.newapp.common.base.BaseView2;
import com.netease.newapp.common.entity.NewsItemEntity;

import java.util.List;

public class TestContract {
    interface View2 extends BaseView2 {
        void showError(Throwable throwable);

        void showNews(List<NewsItemEntity> list);
    }
}
