/*
 * Builds serializable messages that announce either a new head picture or a change in attention
 * count, paired with BROADCAST_ACTION, the single action string used for both kinds. Each factory
 * method sets changeType, and only the head picture message fills mHeadPicUrl.
 */
package com.netease.newapp.common.entity.me;

import java.io.Serializable;

public class UpdateHeadEntity implements Serializable {
    private static final long serialVersionUID = -735951479393582928L;

    /**
     * 更新头像的广播Action，也是更新关注数的广播Action
     */
    public final static String BROADCAST_ACTION = "com.netease.newapp.CHANGE_ME_INFO";
    /**
     * 改变头像
     */
    public final static int CHANGE_HEAD_PIC = 0;
    /**
     * 取消关注
     */
    public final static int CHANGE_SUB_ATTENTION_NUM = 1;
    /**
     * 增加关注
     */
    public final static int CHANGE_ADD_ATTENTION_NUM = 2;

    /**
     * 头像路径
     */
    public String mHeadPicUrl;

    /**
     * 0、改变头像；1、取消关注；2、增加关注
     */
    public int changeType;

    /**
     * Description:改变关注数的消息  operateCode为0时减少关注数，否则增加关注数
     */
    public static UpdateHeadEntity generateAttentionEntity(final int operateCode) {
        UpdateHeadEntity entity = new UpdateHeadEntity();
        // Any operateCode other than 0, such as 1 or -1, selects CHANGE_ADD_ATTENTION_NUM, so only
        // exactly 0 lowers the count.
        if (operateCode == 0) {
            entity.changeType = CHANGE_SUB_ATTENTION_NUM;
        } else {
            entity.changeType = CHANGE_ADD_ATTENTION_NUM;
        }
        return entity;
    }

    /**
     * Description:改变头像的消息
     */
    public static UpdateHeadEntity generateChangeHeadEntity(String headPicUrl) {
        UpdateHeadEntity entity = new UpdateHeadEntity();
        // The URL is stored as given, including null.
        entity.changeType = CHANGE_HEAD_PIC;
        entity.mHeadPicUrl = headPicUrl;
        return entity;
    }
}
