/*
 * Wraps the list of hot labels sent in a response.
 */
package com.netease.newapp.common.entity.game;

import com.netease.newapp.common.entity.filter.LabelEntity;

import java.util.List;

public class HotLabelResponseEntity {
	public List<LabelEntity> hotLabel;
}
