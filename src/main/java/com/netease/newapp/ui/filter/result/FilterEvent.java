/*
 * Serializable holder for one set of game filter choices: platform, type, label and impression
 * lists, time strings, dates with cached counterparts, a sort rule and a Chinese-support flag. The
 * date getters turn the raw and cached dates into request strings, choosing either the current
 * time in milliseconds or the cached value. reset and copyFromOtherEvent each touch only a subset
 * of the fields. hasFilters and getFilterName read the lists in a fixed priority.
 */
package com.netease.newapp.ui.filter.result;

import com.netease.newapp.common.entity.filter.LabelEntity;
import com.netease.newapp.common.entity.game.PlatformEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FilterEvent implements Serializable {

    /**
     * Candidate values for isChinese, where null means no choice was made.
     */
    public static final int SUPPRT_CHINESE = 1;

    public static final int UN_SUPPRT_CHINESE = 0;

    private static final long serialVersionUID = 5213095689502141498L;

    public PlatformEntity mPlatformEntity;

    public List<LabelEntity> mTypeList;

    public List<LabelEntity> mLabelList;

    public List<LabelEntity> mImpressionList;

    public String mStartTime;

    public String mEndTime;

    public Integer mStartDate;

    public Integer mEndDate;

    public String sortRule;

    public Integer mCacheStartDate;

    public Integer mCacheEndDate;

    private Integer mRealityEndDate;

    /**
     * 记录上次用户操作是否选择游戏支持中文
     */
    private Integer isChinese = null;

    public Integer getIsChinese() {
        return isChinese;
    }

    public void setIsChinese(Integer isChinese) {
        this.isChinese = isChinese;
    }

    /**
     * Returns either the current epoch milliseconds or the cached start, as a string. With both
     * set, mStartDate 5 and cache 3 give the current time, while mStartDate 2 and cache 3 give
     * "3".
     */
    public String getStartDate() {
        //时间都没有，说明用户没有设置时间过滤。
        if (mStartDate == null && mCacheStartDate == null) {
            return null;
            //用户设置了日期，手动选择时间没选择

        } else if (null != mStartDate && null == mCacheStartDate) {
            return System.currentTimeMillis() + "";
            //用户没有设置日期，手动选择时间选择了

        } else if (null != mCacheStartDate && null == mStartDate) {
            return mCacheStartDate + "";

            //两个时间都设置了
        } else if (mStartDate >= mCacheStartDate) {
            return System.currentTimeMillis() + "";

        } else {
            return mCacheStartDate + "";
        }
    }

    /**
     * Mirrors getStartDate with the comparison flipped. With both set, mEndDate 4 and cache 4 give
     * the current time, while mEndDate 5 and cache 4 give "4".
     */
    public String getEndDate() {
        if (mEndDate == null && mCacheEndDate == null) {
            return null;
        } else if (null != mEndDate && null == mCacheEndDate) {
            return System.currentTimeMillis() + "";
        } else if (null != mCacheEndDate && null == mEndDate) {
            return mCacheEndDate + "";
        } else if (mEndDate <= mCacheEndDate) {
            return System.currentTimeMillis() + "";
        } else {
            return mCacheEndDate + "";
        }
    }


    /**
     * Lists are cleared in place before being dropped, so any other holder of the same list
     * instances sees them empty. Platform, mStartDate, mEndDate and sortRule are left as they
     * were.
     */
    public void reset() {
        if (mTypeList != null) {
            mTypeList.clear();
            mTypeList = null;
        }
        if (mLabelList != null) {
            mLabelList.clear();
            mLabelList = null;
        }
        if (mImpressionList != null) {
            mImpressionList.clear();
            mImpressionList = null;
        }
        mStartTime = null;
        mEndTime = null;
        mCacheEndDate = null;
        mCacheStartDate = null;
        isChinese=null;
    }

    /**
     * Priority order: the platform name, then the first type label, then the first checked label,
     * and otherwise an empty string.
     */
    public String getFilterName() {
        if (mPlatformEntity != null) {
            return mPlatformEntity.platformName;
        } else if (mTypeList != null && !mTypeList.isEmpty()) {
            return mTypeList.get(0).labelName;
        } else if (mLabelList != null && !mLabelList.isEmpty()) {
            for (LabelEntity label : mLabelList) {
                if (label.isChecked)
                    return label.labelName;
            }
        }
        return "";
    }

    /**
     * Returns true when a type is chosen, any time or date field is set, or some label is checked.
     * Platform, impressions, cached dates and isChinese play no part.
     */
    public boolean hasFilters() {
        if ((mTypeList != null && !mTypeList.isEmpty()) || mStartTime != null || mEndTime != null || mStartDate != null || mEndDate != null) {
            return true;
        } else if (mLabelList != null) {
            for (LabelEntity label : mLabelList) {
                if (label.isChecked)
                    return true;
            }
        }
        return false;
    }

    /**
     * Platform and lists are taken only when the source has them, and the lists become new
     * ArrayLists that share the same label objects. The four time and date fields are copied even
     * when null. Impressions, sortRule, cached dates and isChinese are not copied.
     */
    public void copyFromOtherEvent(FilterEvent filterEvent) {
        if (filterEvent.mPlatformEntity != null) {
            mPlatformEntity = filterEvent.mPlatformEntity;
        }
        if (filterEvent.mTypeList != null) {
            mTypeList = new ArrayList<>(filterEvent.mTypeList);
        }
        if (filterEvent.mLabelList != null) {
            mLabelList = new ArrayList<>(filterEvent.mLabelList);
        }
        mStartTime = filterEvent.mStartTime;
        mEndTime = filterEvent.mEndTime;
        mStartDate = filterEvent.mStartDate;
        mEndDate = filterEvent.mEndDate;
    }

    /**
     * Returns the end date plus one and also stores it, so mEndDate 7 yields 8; a null end date
     * gives null.
     */
    public Integer getRealityEndDate() {
        if (mEndDate == null) {
            return null;
        } else {
            mRealityEndDate = mEndDate + 1;
            return mRealityEndDate;
        }
    }
}
