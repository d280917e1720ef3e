/*
 * Holds one followed reviewer (id, nickname, avatar, honour info) with the same 0/1 follow status,
 * local loading flag and toggle helper as the followed-game entity.
 */
package com.netease.newapp.common.entity.attention;

import com.netease.newapp.common.entity.publictest.PublicTestEntity;

/**
 * 我的关注，测评员item对应数据实体
 */
public class AttentionPlayerEntity {
    public static final int STATUS_NOT_ATTENTION = 0;
    public static final int STATUS_IS_ATTENTION = 1;
    //id
    public long id;
    //昵称
    public String nickname;
    //头像url
    public String headpic;
    //授权信息
    public PublicTestEntity.QualificationEntity userHonourType;
    //状态 0不关注 1关注
    public int status;
    //前端添加，辅助判断关注按钮是否在转，打请求时要设置为false
    public boolean isAttentionLoading;

    public boolean isAttentionStatus(){
        return status == STATUS_IS_ATTENTION;
    }

    /**
     * 点关注按钮后根据服务器传递限制结果改变状态
     * @return 改变完的状态
     */
    public int changeStatues(){
        // Returns the opposite status without writing it back; a value other than 1, such as 2,
        // also yields 1.
        return status == STATUS_IS_ATTENTION ? STATUS_NOT_ATTENTION : STATUS_IS_ATTENTION;
    }
}
