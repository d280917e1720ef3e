/*
 * Holds a user profile: avatar, nickname, honour and qualification, type, user id, praise, fan and
 * follow counts, tracks and platforms. The class is serializable and is extended by the ranking
 * user row, so fields added here also reach that class.
 */
package com.netease.newapp.common.entity.travelnote;

import com.netease.newapp.common.entity.game.PlatformEntity;
import com.netease.newapp.common.entity.publictest.PublicTestEntity;
import com.netease.newapp.common.entity.web.OtherInfoEntity;

import java.io.Serializable;
import java.util.List;

public class UserInfoEntity implements Serializable {

    private static final long serialVersionUID = -2235995892238868776L;

    public int userApplicationId; //用户认证入口id
    public String headpicUrl;
    public int userHonour; //荣誉（资质）称号
    public String nickname;
    public PublicTestEntity.QualificationEntity userHonourType;
    public int userType;
    public String ensureInfo; //认证信息
    /**
     * long rather than int, unlike the counts below it.
     */
    public long upUserId;
    public int totalPraiseCount; //获得赞数
    public int appreciationCount; //获得收藏数
    public int fansCount; //粉丝数
    public int interestGameCount; //关注游戏数
    public int interestUserCount; //关注用户数
    public List<OtherInfoEntity.UserTracksEntity> userTracks;
    public List<PlatformEntity> platformList;
}
