/*
 * Holds the callback interface the appreciate presenter uses to pass loaded content, upload
 * results, publish outcomes and errors back to the screen.
 */
package com.netease.newapp.ui.appreciate;

import com.netease.newapp.common.base.BaseView2;
import com.netease.newapp.common.entity.web.AppreciateDetailEntity;

import java.io.File;

/**
 * Content: 赏析UI-Contract
 */

public class AppreciateContract {

    interface AppreciateView<T> extends BaseView2<T> {
        void showDetail(AppreciateDetailEntity entity);
        void onUploadSuccess(File file, int imgId);
        void showError(Throwable throwable);
        void onRefreshed(T result);
        void onLoaded(T result);
        void hideLoading();
        void onUploadError();
    }
}
