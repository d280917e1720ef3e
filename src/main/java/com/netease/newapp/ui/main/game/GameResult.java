/*
 * Holds the output of one GameDataLoader page: the soon-on-sale response and the recommend-list
 * response.
 */
package com.netease.newapp.ui.main.game;

import com.netease.newapp.common.entity.recommend.RecommendResponseEntity;
import com.netease.newapp.common.entity.soononsale.SoonOnSaleResponseEntity;
import com.netease.newapp.common.network.retrofit.ApiResponse;

import java.util.List;

public class GameResult {
    /**
     * On pages after the first, this is a newly constructed ApiResponse rather than server data.
     */
    ApiResponse<List<SoonOnSaleResponseEntity>> soonOnSaleResponse;
    /**
     * Present on every page; it carries the recommend list for the requested page.
     */
    ApiResponse<List<RecommendResponseEntity.RecommendSimpleEntity>> recommendResponse;

    public GameResult(ApiResponse<List<SoonOnSaleResponseEntity>> soonOnSaleResponse, ApiResponse<List<RecommendResponseEntity.RecommendSimpleEntity>> recommendResponse) {
        this.soonOnSaleResponse = soonOnSaleResponse;
        this.recommendResponse = recommendResponse;
    }
}
