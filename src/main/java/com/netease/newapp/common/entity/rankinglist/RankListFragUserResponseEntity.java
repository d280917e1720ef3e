/*
 * Holds a user row for a ranking list: UserInfoEntity plus the viewer's follow flag, with the same
 * 0/1 read and flip helpers as the game row.
 */
package com.netease.newapp.common.entity.rankinglist;

import com.netease.newapp.common.entity.travelnote.UserInfoEntity;

public class RankListFragUserResponseEntity extends UserInfoEntity {

    private static final long serialVersionUID = -2216514430639672543L;

    public static final int STATUS_NOT_ATTENTION = 0; //是否不关注
    public static final int STATUS_IS_ATTENTION = 1; //是否关注

    public int hasInterest;

    public boolean isAttentionLoading;

    public boolean isInterst() {
        return hasInterest == STATUS_IS_ATTENTION;
    }

    public int changeInterest() {
        hasInterest = isInterst() ? STATUS_NOT_ATTENTION : STATUS_IS_ATTENTION;
        return hasInterest;
    }

    /**
     * Returns the flipped flag without storing it; changeInterest is the one that stores it.
     */
    public int getReverseInterest() {
        return isInterst() ? STATUS_NOT_ATTENTION : STATUS_IS_ATTENTION;
    }
}
