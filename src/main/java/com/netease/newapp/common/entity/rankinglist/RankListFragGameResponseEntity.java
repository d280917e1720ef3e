/*
 * Holds a game row for a ranking list. It extends GameEntity with the viewer's follow flag,
 * interest and appreciation counts, and type and impression labels. hasInterest stores 0 or 1, and
 * isInterst, changeInterest and getReverseInterest read or flip it; isAttentionLoading is a
 * separate flag on the same object.
 */
package com.netease.newapp.common.entity.rankinglist;

import com.netease.newapp.common.entity.common.GameEntity;

import java.io.Serializable;
import java.util.List;

public class RankListFragGameResponseEntity extends GameEntity {

    private static final long serialVersionUID = -1002355604141432745L;

    public static final int STATUS_NOT_ATTENTION = 0; //是否不关注
    public static final int STATUS_IS_ATTENTION = 1; //是否关注

    public int hasInterest;
    public int totalInterestedCount;
    public int totalAppreciationCount;
    public List<GameTypeListBean> gameTypeList;
    public List<ImpressListBean> impressList;

    public boolean isAttentionLoading;

    public boolean isInterst() {
        return hasInterest == STATUS_IS_ATTENTION;
    }

    /**
     * Flips hasInterest in place and returns the new value; any value other than 1 counts as not
     * followed, so 5 becomes 1.
     */
    public int changeInterest() {
        hasInterest = isInterst() ? STATUS_NOT_ATTENTION : STATUS_IS_ATTENTION;
        return hasInterest;
    }

    /**
     * Same flip as changeInterest but leaves hasInterest unchanged, e.g. 1 gives 0 while the field
     * stays 1.
     */
    public int getReverseInterest() {
        return isInterst() ? STATUS_NOT_ATTENTION : STATUS_IS_ATTENTION;
    }

    public static class ImpressListBean implements Serializable{
        private static final long serialVersionUID = -8734728519303820623L;
        public int labelId;
        public String labelName;
    }

    public static class GameTypeListBean implements Serializable{
        private static final long serialVersionUID = -2502159512785051947L;
        public int labelId;
        public String labelName;
    }
}
