/*
 * Groups the view callbacks the sale presenter uses: besides BaseView2's results, the view is told
 * when the platform list arrives or fails.
 */
package com.netease.newapp.ui.sales;

import com.netease.newapp.common.entity.game.PlatformEntity;
import com.netease.newapp.common.network.retrofit.ApiResponse;

import java.util.List;

public class SoonOnSaleContract {
    interface View2<T> extends com.netease.newapp.common.base.BaseView2<T> {
        void onPlatformsLoaded(ApiResponse<List<PlatformEntity>> list);

        void onPlatformError(Throwable throwable);
    }
}
