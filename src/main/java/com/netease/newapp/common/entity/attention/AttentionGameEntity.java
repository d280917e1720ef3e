/*
 * Holds one followed game from the follow list, with a 0/1 follow status that isAttentionStatus
 * reads and changeStatues flips, plus a local loading flag for the follow button.
 */
package com.netease.newapp.common.entity.attention;

import com.netease.newapp.common.entity.game.PlatformEntity;

import java.util.List;

/**
 * 我的关注中，游戏信息
 */
public class AttentionGameEntity {
    public static final int STATUS_NOT_ATTENTION = 0;
    public static final int STATUS_IS_ATTENTION = 1;

    public String coverImageUrl;
    public String gameName;
    public int gameId;
    public int status;  //状态 0未关注 1已关注
    //前端添加，辅助判断关注按钮是否在转，打请求时要设置为false
    public boolean isAttentionLoading;

    public List<PlatformEntity> platformList;

    public boolean isAttentionStatus(){
        return status == STATUS_IS_ATTENTION;
    }

    /**
     * 点关注按钮后根据服务器传递限制结果改变状态
     * @return 改变完的状态
     */
    public int changeStatues(){
        // Only computes the flipped value and does not assign status, so the caller stores it: 1
        // gives 0, and 0 or any other value gives 1.
        return status == STATUS_IS_ATTENTION ? STATUS_NOT_ATTENTION : STATUS_IS_ATTENTION;
    }
}
