/*
 * Holds one game search hit and acts as a non-header item in a sectioned recycler list, reporting
 * the section name set on it.
 */
package com.netease.newapp.common.entity.search;

import com.netease.newapp.tools.widget.recyclerview.BaseRecyclerAdapter;

public class SearchEntity implements BaseRecyclerAdapter.SectionItem {

    public String endPublishTime;
    public String gameName;
    public String gameAlias;
    public String englishName;
    public String startPublishTime;
    public String coverImageUrl;
    public String showTime;
    public int gameId;
    public String section;

    /**
     * Always false: a hit is never a section header, it only belongs to one.
     */
    @Override
    public boolean isSection() {
        return false;
    }

    @Override
    public String getSection() {
        return section;
    }

    /**
     * Stays null until set, and getSection returns it as is.
     */
    public void setSection(String section){
        this.section = section;
    }
}
