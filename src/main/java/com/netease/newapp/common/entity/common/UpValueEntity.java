/*
 * Holds a game's interest vote counts and percentages, both current and from last week, exactly as
 * received; nothing here derives the percentages.
 */
package com.netease.newapp.common.entity.common;

import java.io.Serializable;

/**
 * 类描述：游戏的期待数值
 */
public class UpValueEntity implements Serializable {

    private static final long serialVersionUID = -3533868540138855508L;
    /**游戏ID*/
    public int gameId;
    /**游戏感兴趣人数*/
    public int upCount;
    /**游戏不感兴趣人数*/
    public int downCount;
    /**游戏感兴趣百分比*/
    public int upPercent;
    /**上一周的感兴趣百分比*/
    public int lastWeekUpPercent;
}
