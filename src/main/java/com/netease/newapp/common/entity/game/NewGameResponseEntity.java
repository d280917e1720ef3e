/*
 * Carries a list of new games with today's count and the total.
 */
package com.netease.newapp.common.entity.game;

import com.netease.newapp.common.entity.common.GameEntity;

import java.util.List;

public class NewGameResponseEntity {
	public List<GameEntity> newGame;
	public int todayCount;
	public int total;
}
