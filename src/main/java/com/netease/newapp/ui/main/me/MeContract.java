/*
 * Holds the view interface that MePresenter reports to.
 */
package com.netease.newapp.ui.main.me;

import com.netease.newapp.common.base.BaseView2;
import com.netease.newapp.common.entity.travelnote.TravelNoteResponseEntity;
import com.netease.newapp.common.network.retrofit.ApiResponse;

public class MeContract {

    interface MeView<T> extends BaseView2<T> {
        /**
         * MePresenter passes either a server response code or -10 when the request itself failed.
         */
        void showError(int error);

        void showContent();

        /**
         * 显示加载的游记
         *
         * @param response 游记内容
         */
        void showNotes(ApiResponse<TravelNoteResponseEntity> response);
    }
}
