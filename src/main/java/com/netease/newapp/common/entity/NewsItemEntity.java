/*
 * News list item whose public string fields hold its display data, exposed through
 * BaseRecyclerAdapter.SectionItem with a caller-set section label.
 */
package com.netease.newapp.common.entity;

import com.netease.newapp.tools.widget.recyclerview.BaseRecyclerAdapter;

public class NewsItemEntity implements BaseRecyclerAdapter.SectionItem {
    public String ename;
    public String title;
    public String ltitle;
    public String ptime;
    public String tname;
    public String docid;

    String section;

    /**
     * Always false, so an instance never reports itself as a section entry.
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
     * section stays null until this setter is called.
     */
    public void setSection(String section) {
        this.section = section;
    }

}
