/*
 * Carries one page of filter results with its paging counters; games arrive both in gameList and
 * in the list of ranking entities.
 */
package com.netease.newapp.common.entity.filterresult;

import com.netease.newapp.common.entity.rankinglist.RankListFragGameResponseEntity;

import java.util.List;

/**
 * 过滤结果数据
 */
public class FilterResultResponseEntity {

	public FilterResultEntity gameList;
	/**
	 * 当前是第几页
	 */
	public int currPage;

	/**
	 * 当前页面有多少数据
	 */
	public int pageSize;

	/**
	 * 总数据
	 */
	public int totalCount;

	/**
	 * 总页数
	 */
	public int totalPage;
	
	/**
	 * 过滤结果数据
	 */
	public List<RankListFragGameResponseEntity> list;
}
