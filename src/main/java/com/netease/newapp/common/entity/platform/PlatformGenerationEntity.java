/*
 * Describes a labelled group of platforms along with metadata such as weight, operator and times;
 * toString returns labelName, so the group shows by that name wherever it is turned into text.
 */
package com.netease.newapp.common.entity.platform;

import com.netease.newapp.common.entity.game.PlatformEntity;

import java.util.List;

public class PlatformGenerationEntity {
	public int labelType;

	public int must;

	public String createTime;

	public int labelWeight;

	public String labelName;

	public String title;

	public int choice;

	public int id;

	public int userId;

	public String operateName;

	public List<PlatformEntity> platformList;

	public String updateTime;

	@Override
	public String toString() {
		return labelName;
	}
}
