/*
 * Wraps a list of games returned as a filter result.
 */
package com.netease.newapp.common.entity.filterresult;

import com.netease.newapp.common.entity.common.GameEntity;

import java.util.List;

public class FilterResultEntity {
	public List<GameEntity> list;
}
