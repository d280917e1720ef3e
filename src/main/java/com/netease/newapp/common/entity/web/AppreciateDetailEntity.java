/*
 * Maps one appreciation detail response into fields and turns its integer and string flags into
 * booleans and toggle values. The is* methods compare raw flags to 1. The change* methods return
 * the flag value that would invert the current state. getUpOrDown and detailUpOrDown translate the
 * upstatus string into "1", "0" or null.
 */
package com.netease.newapp.common.entity.web;

import android.text.TextUtils;

import com.netease.newapp.common.entity.comment.CommentResponseEntity;
import com.netease.newapp.common.entity.common.AuthorEntity;
import com.netease.newapp.common.entity.common.UpValueEntity;
import com.netease.newapp.common.entity.filter.LabelEntity;
import com.netease.newapp.common.entity.game.PlatformEntity;

import java.io.Serializable;
import java.util.List;

/**
 * 鉴赏详情
 */
public class AppreciateDetailEntity implements Serializable {
    private static final long serialVersionUID = 6769733343368789128L;
    public static final String TYPE_UP = "up";
    public static final String DETAIL_UP = "1";
    public static final String DETAIL_DOWN = "0";
    public static final int STATUS_AGREE_TRUE = 1;
    public static final int STATUS_AGREE_FALSE = 0;
    public static final int STATUS_DISAGREE_TRUE = 1;
    public static final int STATUS_DISAGREE_FALSE = 0;
    private static final int TYPE_UP_AGREE = 1;
    private static final int TYPE_DOWN_DISAGREE = 0;
    public int appreciationId;
    public String name;
    public long createTime;
    public long updateTime;
    public String editVersion;
    public AuthorEntity author;
    public String cover;
    public ArticleDetailEntity.BodyEntity body;
    private int hasInterestUser;
    public UpValueEntity upValueDto;
    public int upPercent;
    public String upstatus;
    public int collectNum;
    public int commentNum;
    public int isCollected;
    public int gameId;
    public int hasAgree;
    public int hasDisagree;
    public List<LabelEntity> gameTypeList;
    public List<LabelEntity> impressList;
    public List<PlatformEntity> platformList;
    public List<CommentResponseEntity.CommentEntity> commentList;
    public String contentDigest;
    public int upOrDown;
    public int agreeNum;
    public int disagreeNum;
    public int isTransfer;

    /**
     * True only when upOrDown is exactly 1; 0 and every other value count as not up.
     */
    public boolean isUp() {
        return upOrDown == TYPE_UP_AGREE;
    }

    public boolean isAgree() {
        return hasAgree == STATUS_AGREE_TRUE;
    }

    public boolean isDisAgree() {
        return hasDisagree == STATUS_DISAGREE_TRUE;
    }

    public boolean isCollected() {
        return isCollected == 1;
    }

    /**
     * Returns the value for the opposite state: collected (1) gives 0, and anything else gives 1.
     * changeAgree and changeDisagree follow the same pattern with their own flags.
     */
    public int changeCollected() {
        return isCollected() ? 0 : 1;
    }

    /**
     * A null or empty upstatus gives null, "up" gives "1", and any other non-empty string gives
     * "0".
     */
    public String getUpOrDown() {
        return TextUtils.isEmpty(upstatus) ? null : TYPE_UP.equals(upstatus) ? DETAIL_UP : DETAIL_DOWN;
    }

    /**
     * False both for a null or empty status and for a non-"up" status, because
     * DETAIL_UP.equals(null) is false.
     */
    public boolean detailUpOrDown() {
        return DETAIL_UP.equals(getUpOrDown());
    }

    public int changeDisagree() {
        return isDisAgree() ? 0 : 1;
    }

    public int changeAgree() {
        return isAgree() ? 0 : 1;
    }
}
