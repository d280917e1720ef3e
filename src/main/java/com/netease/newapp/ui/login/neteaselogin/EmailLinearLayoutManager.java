/*
 * Sizes a vertical list so it shows at most four rows. onMeasure measures the first item and
 * multiplies its height by the smaller of the item count and four, and takes the width straight
 * from the parent's spec. The three-argument constructor, which the login screen uses, turns
 * auto-measure off so that RecyclerView defers to this onMeasure.
 */
package com.netease.newapp.ui.login.neteaselogin;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

public class EmailLinearLayoutManager extends LinearLayoutManager {
    public EmailLinearLayoutManager(Context context) {
        super(context);
    }

    public EmailLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        setAutoMeasureEnabled(false);
    }

    public EmailLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        if (getItemCount() == 0) {
            super.onMeasure(recycler, state, widthSpec, heightSpec);
            return;
        }
        View view = recycler.getViewForPosition(0);

        // height shows at most four rows
        int pageSize = 4;
        int itemSize = getItemCount();

        if(view != null){
            measureChild(view, 0, 0);
            int measureWidth = View.MeasureSpec.getSize(widthSpec);
            // For example, three items 40px tall give 3*40=120, while ten items are capped at
            // 4*40=160.
            int measuredHeight = (itemSize < pageSize ? itemSize : pageSize) * view.getMeasuredHeight();
            setMeasuredDimension(measureWidth, measuredHeight);
        }
    }
}
