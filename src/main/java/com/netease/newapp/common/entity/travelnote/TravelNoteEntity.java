/*
 * Holds one collected game entry with its counts and times, and acts as a non-header item in a
 * sectioned recycler list.
 */
package com.netease.newapp.common.entity.travelnote;

import com.netease.newapp.tools.widget.recyclerview.BaseRecyclerAdapter;

public class TravelNoteEntity implements BaseRecyclerAdapter.SectionItem {


    public int appreciationId;
    public String gamePic;
    public String gameName;
    public String authorName;
    public int totalCollect;
    public int actionType; //操作状态
    public long createTime; //收藏时间
    public long registerRank; //收藏排名
    /**
     * Kept private behind setSection and getSection; it is null until set.
     */
    private String mSection;

    @Override
    public boolean isSection() {
        return false;
    }

    @Override
    public String getSection() {
        return mSection;
    }

    public void setSection(String section) {
        mSection = section;
    }

}
