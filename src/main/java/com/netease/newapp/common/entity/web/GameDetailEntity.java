/*
 * Carries a game detail response: appreciation summary counts, the interest flag, the game's
 * content block and its appreciation list. The interest state is stored as a boolean but exposed
 * as 0 or 1 through getIsInterest and setIsInterest.
 */
package com.netease.newapp.common.entity.web;

import com.netease.newapp.common.entity.appreciate.AppreciateResponseEntity;
import com.netease.newapp.common.entity.channel.ChannelEntity;
import com.netease.newapp.common.entity.common.GameEntity;
import com.netease.newapp.common.entity.common.UpValueEntity;
import com.netease.newapp.common.entity.filter.LabelEntity;
import com.netease.newapp.common.entity.game.PlatformEntity;
import com.netease.newapp.common.entity.platform.FileEntity;
import com.netease.newapp.common.entity.video.VideoEntity;

import java.util.List;

/**
 * 游戏详情
 */
public class GameDetailEntity {
    /**
     * A boxed Integer, so unlike the int counts it can be null when the value is absent.
     */
    public Integer upPercent;
    public UpValueEntity upValueDto;
    public int totalAppreciationCount;
    public int interestGameTotal;
    private boolean hasInterest;
    public GameContentEntity game;
    public List<AppreciateResponseEntity> appreciationList;

    public int getIsInterest() {
        return hasInterest ? 1 : 0;
    }

    public void setIsInterest(int isInterest) {
        // Any non-zero input counts as interested; for example, setIsInterest(2) makes
        // getIsInterest() return 1.
        this.hasInterest = isInterest != 0;
    }

    /**
     * Game content: names, media lists, labels, platforms, channels and a publish time range.
     */
    public static class GameContentEntity {
        public String gameName;
        public String description;
        public String coverImageUrl;
        public String gameMusic;
        public List<GameEntity> relationGameList;
        public List<VideoEntity> videoList;
        public List<LabelEntity> companyList;
        public List<LabelEntity> gameTypeList;
        public long startPublishTime;
        public List<LabelEntity> impressList;
        public String officialUrl;
        public List<PlatformEntity> platformList;
        public int gameId;
        public List<ChannelEntity> channelList;
        public List<FileEntity> gameImageList;
        public long endPublishTime;
        public int supportChinese;
        public int gameDuration;
    }
}
