/*
 * Base PopupWindow for the filter screen's drop-down choosers. Subclasses call setupPopup to apply
 * full-width, non-focusable styling, then report a choice through one of four callback interfaces
 * that owners register with the setters. showAsDropDown, on API 24 and up while fillScreenHeight
 * is true, resizes the window to reach from the anchor's bottom edge to the screen bottom before
 * showing. setupPopup clears that flag, so the stretch only applies when a subclass skips
 * setupPopup or sets the flag back afterwards.
 */
package com.netease.newapp.ui.filter.result;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.netease.newapp.R;
import com.netease.newapp.common.entity.filter.LabelEntity;

import java.util.List;

/**
 * popwindow基类
 */

public abstract class FilterPopup extends PopupWindow {
    protected Context context;
    /**
     * Starts true and is cleared by setupPopup, which makes showAsDropDown keep the WRAP_CONTENT
     * height.
     */
    protected boolean fillScreenHeight = true;

    /**
     * Each callback stays null until its setter is called; subclasses decide which of them to
     * fire.
     */
    protected SortCallback sortCallback;
    protected DateCallback dateCallback;
    protected EventCallback eventCallback;
    protected LabelCallback labelCallback;

    @Override
    public void showAsDropDown(View anchor) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && fillScreenHeight){
            // fill the space between the anchor's bottom edge and the bottom of the screen
            Rect rect = new Rect();
            anchor.getGlobalVisibleRect(rect);//两个都是距离屏幕左上角
            // Example: heightPixels 1920 and anchor bottom at 400 gives a popup height of 1520.
            int height = anchor.getResources().getDisplayMetrics().heightPixels - rect.bottom;
            setHeight(height);
        }

        super.showAsDropDown(anchor);
    }

    /**
     * context must already be assigned, because the background colour is read from it. The popup
     * accepts touches but never takes focus and does not react to outside touches.
     */
    protected void setupPopup() {
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        fillScreenHeight = false;

        setTouchable(true);
        setFocusable(false);
        setOutsideTouchable(false);
        setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.Pop_dialog_background)));
    }

    public void setEventCallback(EventCallback callback) {
        eventCallback = callback;
    }

    public void setDateCallback(DateCallback callback) {
        dateCallback = callback;
    }

    public void setLabelCallback(LabelCallback labelCallback) {
        this.labelCallback = labelCallback;
    }

    public void setSortCallback(SortCallback sortCallback) {
        this.sortCallback = sortCallback;
    }

    public interface EventCallback {
        void onEvent(FilterEvent filterEvent);
    }

    public interface DateCallback {
        /**
         * FilterResultFragment maps isSale to its sale mode and ignores date.
         */
        void onDate(boolean isSale, long date);
    }

    public interface LabelCallback {
        void onLabels(List<LabelEntity> labels);
    }

    public interface SortCallback {
        /**
         * The third value is shown as the header label text, and press becomes the fragment's
         * date-filter flag.
         */
        void onSort(String sortOrder, String sortBy, String sortType, boolean press);
    }
}
