/*
 * One page of upcoming games as plain GameEntity items, with total, page count, current page and
 * size.
 */
package com.netease.newapp.common.entity.soononsale;

import com.netease.newapp.common.entity.common.GameEntity;

import java.util.List;

public class WillSaleEntity {

    public int totalCount;
    public int totalPage;
    public int currPage;
    public int pageSize;
    public List<GameEntity> list;
}
