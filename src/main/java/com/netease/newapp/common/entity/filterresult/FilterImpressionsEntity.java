/*
 * Splits impression labels into a hot list and a list of the remaining ones, both of LabelEntity.
 */
package com.netease.newapp.common.entity.filterresult;

import com.netease.newapp.common.entity.filter.LabelEntity;

import java.util.List;

public class FilterImpressionsEntity {
	
	/**
	 * 热门印象标签
	 */
	public List<LabelEntity> hotImpressLabel;
	
	/**
	 * 剩余印象标签
	 */
	public List<LabelEntity> remainImpressLabel;
}
