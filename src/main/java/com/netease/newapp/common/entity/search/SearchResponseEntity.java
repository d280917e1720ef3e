/*
 * One page of search hits with total count, page count, current page and page size.
 */
package com.netease.newapp.common.entity.search;

import java.util.List;

public class SearchResponseEntity {

    public int totalCount;
    public int totalPage;
    public int currPage;
    public int pageSize;
    public List<SearchEntity> list;
}
