/*
 * Describes one public test with its game, state, texts, end date, type, counts, prerequisites and
 * the prize fields a user gains. state is an int that is matched against the ordinals of the State
 * enum, and isApplySuccess uses it to detect the GAINED state. isDiskLruCache is a local flag
 * recording whether this entry was cached to disk.
 */
package com.netease.newapp.common.entity.publictest;

import com.netease.newapp.common.entity.common.GameEntity;

import java.io.Serializable;
import java.util.List;

public class PublicTestEntity implements Serializable {
    private static final long serialVersionUID = -4613542252167755932L;

    public static final int TYPE_I       = 1;
    public static final int TYPE_II      = 2;
    public static final int TYPE_SUCCESS = 3;

    public static final int TYPE_CHECKED = 1;
    public static final int TYPE_FAILED  = 2;

    /**
     * The order of the constants fixes their ordinals, UNKNOWN 0 through EXHAUSTED 6, so
     * reordering them or inserting a new one changes how stored int states are read.
     */
    public enum State implements Serializable {
        UNKNOWN, AVAILABLE, AUDITING, PUBLISHED, GAINABLE, GAINED, EXHAUSTED
    }

    /**
     * 对应的游戏信息
     */
    public GameEntity game;

    /**
     *  状态
     */
    public int                      state;

    /**
     *  公测编号
     */
    public long                     publicTestId;

    /**
     *  公测名称
     */
    public String                   title;

    /**
     *  公测封面
     */
    public String                   coverUrl;

    /**
     *  公测描述
     */
    public String                   description;

    public String                   code;

    /**
     * 公测结束时间
     */
    public long                     endDate;

    /**
     * 公测类型
     */
    public int                      type;
    
    /**
     * 参与者数量
     */
    public int                      participantCount;

    /**
     * 可申请公测的前提条件
     */
    public List<QualificationEntity>    qualificationList;
    /**
     * 是否磁盘缓存过该公测信息(服务端不需要理这个字段，本地用的)
     */
    public boolean isDiskLruCache = false;


    public int    isApplySuccessful; //  标识是否中奖
    public String cdkey;             //  cdk
    public int    num;
    public String unitPrice;  //  单价
    public int    leftNum;

    /** 
     * 公测的前提条件
     */
    public static class QualificationEntity implements Serializable {
        private static final long serialVersionUID = 8371832182347217986L;

        /**
         * 前置条件的ID
         */
        public int    id;

        /**
         * 前置条件的名称
         */
        public String typeName;

        /**
         * 前置条件的图标
         */
        public String imageUrl;
   }

    public boolean isApplySuccess() {
        // GAINED has ordinal 5, so only state 5 counts as a success; isApplySuccessful is not
        // consulted.
        return state == State.GAINED.ordinal();
    }
}
