/*
 * A titled group of upcoming games with a count, reusing the ranking game row with its follow
 * flag.
 */
package com.netease.newapp.common.entity.soononsale;

import com.netease.newapp.common.entity.rankinglist.RankListFragGameResponseEntity;

import java.util.List;

public class SoonOnSaleResponseEntity {
    public String title;
    public int gameCount;
    public List<RankListFragGameResponseEntity> gameList;
}
