/*
 * Shows SectionItem data with a header row before each run of items that share a section name.
 * setData first drops any header items it receives, then rebuilds the headers and hands the list
 * to DragSwipeAdapter. Because of this, appendItems can pass back the whole current list plus new
 * items without headers piling up. At creation the view type picks the section or note view
 * holder, and at binding isSection picks bindSectionItem or bindItem.
 */
package com.netease.newapp.tools.widget.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter of {@link SectionItem}s: section headers are inserted by {@link #insertSectionHeaders(List)}
 * whenever data is set or appended, and get their own view type.
 */
public abstract class BaseRecyclerAdapter<VH extends RecyclerView.ViewHolder> extends DragSwipeAdapter<BaseRecyclerAdapter.SectionItem, VH> {
    /**
     * View type of header rows; getViewType gives every other row normalItemType, so the two
     * values have to differ.
     */
    protected final int sectionItemType = 1003;

    public BaseRecyclerAdapter(Context context, boolean flexLayout) {
        super(context, flexLayout);
    }

    public BaseRecyclerAdapter(Context context) {
        this(context, false);
    }

    protected abstract VH createSectionViewHolder(ViewGroup parent);

    protected abstract VH createNoteViewHolder(ViewGroup parent, int viewType);

    protected abstract void bindSectionItem(VH holder, SectionItem item);

    protected abstract void bindItem(VH holder, SectionItem item);

    protected View getEmptyView() {
        return null;
    }

    protected int getViewType(int position) {
        return getItem(position).isSection() ? sectionItemType : normalItemType;
    }

    /**
     * Walks from the end so that inserting at i only shifts entries already visited. A header goes
     * before item i when its section is non-null and differs from that of the item before it.
     * Example: sections A, A, B, null give header A, A, A, header B, B, null, because items with a
     * null section get no header.
     */
    protected void insertSectionHeaders(List<SectionItem> items) {
        for (int i = items.size() - 1; i >= 0; --i) {
            String section = items.get(i).getSection();
            if (section != null && (i == 0 || !TextUtils.equals(items.get(i - 1).getSection(), section))) {
                SectionHeaderItem sectionHead = new SectionHeaderItem();
                sectionHead.setSection(section);
                items.add(i, sectionHead);
            }
        }
    }

    @Override
    public void setData(List<SectionItem> datas) {
        // Existing headers are dropped first so that passing back the current data, headers
        // included, does not add them twice.
        List<SectionItem> items = new ArrayList<>();
        for (SectionItem item : datas) {
            if (!item.isSection()) {
                items.add(item);
            }
        }
        insertSectionHeaders(items);
        super.setData(items);
    }

    @Override
    public void appendItems(List<SectionItem> list) {
        // Copies dataList, headers included, because setData strips and rebuilds them. A first new
        // item in the same section as the last old one joins that run without a new header.
        List<SectionItem> items = new ArrayList<>(dataList);
        items.addAll(list);
        setData(items);
    }

    @Override
    protected int getItemTypeForData(int dataPosition) {
        return getViewType(dataPosition);
    }

    @Override
    protected VH onCreateItem(ViewGroup parent, int viewType) {
        return viewType == sectionItemType ? createSectionViewHolder(parent) : createNoteViewHolder(parent, viewType);
    }

    @Override
    protected void onBindItem(VH holder, int position) {
        super.onBindItem(holder, position);
        SectionItem item = getItem(position);
        if (item.isSection()) {
            bindSectionItem(holder, item);
        } else {
            bindItem(holder, item);
        }
    }

    public interface SectionItem {
        boolean isSection();

        String getSection();

        void setSection(String section);
    }

    /**
     * Header row made by insertSectionHeaders; isSection returns true, so setData removes it
     * before rebuilding the headers.
     */
    public static class SectionHeaderItem implements SectionItem {
        private String section;

        @Override
        public boolean isSection() {
            return true;
        }

        @Override
        public String getSection() {
            return section;
        }

        @Override
        public void setSection(String section) {
            this.section = section;
        }
    }
}
