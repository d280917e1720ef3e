/*
 * Holds a page of dynamic feed items from a server, with a count of updates and an update time;
 * each item carries a game, an author, counters, text and image links, and isUP tests its upOrDown
 * flag.
 */
package com.netease.newapp.common.entity.dynamic;

import com.netease.newapp.common.entity.common.AuthorEntity;
import com.netease.newapp.common.entity.common.GameEntity;

import java.util.List;

public class DynamicResponseEntity {
	public List<DynamicEntity> contentList;
	public int                 updateCount; // 表示有多少条更新
	public Long                updateTime;

	public static class DynamicEntity {

		public static final int GAME_UP   = 1; // 属性upOrDown的值 游戏上架
		public static final int GAME_DOWN = 0; // 属性upOrDown的值 游戏下架

		public GameEntity   game;
		public AuthorEntity author;
		public int          upOrDown; // 游戏是否下架
		public int       appreciationId;
		public int       contentType;
		public String    remark;
		public int       praiseNum;
		public int       commentNum;
		public String    contentDigest;
		/**
		 * 游戏平台名
		 */
		public String    gamePlatformName;

		/**
		 * 图片列表
		 */
		public List<String> imageList;
		public String       linkUrl;
		/**
		 * Only the value 1 counts as up, so any other value, not just GAME_DOWN, yields false.
		 */
		public boolean isUP() {
			return upOrDown == GAME_UP;
		}
	}
}
