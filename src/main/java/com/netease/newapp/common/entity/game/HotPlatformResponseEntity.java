/*
 * Wraps the list of hot platforms sent in a response.
 */
package com.netease.newapp.common.entity.game;

import java.util.List;

/**
 * 热门平台的实体类
 */
public class HotPlatformResponseEntity {
	public List<PlatformEntity> hotPlatform;
}
