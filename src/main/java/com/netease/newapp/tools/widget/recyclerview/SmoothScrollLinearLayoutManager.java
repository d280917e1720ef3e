/*
 * LinearLayoutManager whose smooth scrolls align the target item with the start of the list
 * vertically, shifted by a pixel offset, and optionally run at a fixed speed.
 * smoothScrollToPosition delegates with offset 0, so a plain RecyclerView.smoothScrollToPosition
 * call also aligns the target to the start. Each scroll uses a new LinearSmoothScroller that reads
 * the offset given for that call.
 */
package com.netease.newapp.tools.widget.recyclerview;

import android.content.Context;
import android.graphics.PointF;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

public class SmoothScrollLinearLayoutManager extends LinearLayoutManager {

    private int offset = 0;
    private boolean useFixedSpeed;
    private float fixedSpeed;

    public SmoothScrollLinearLayoutManager(Context context) {
        super(context);
    }

    public SmoothScrollLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public SmoothScrollLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * 滑动到指定位置，且偏移offset
     */
    public void smoothScrollToPositionWithOffset(RecyclerView recyclerView, RecyclerView.State state, int position, final int offset) {
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            public PointF computeScrollVectorForPosition(int targetPosition) {
                // The scroll direction comes from LinearLayoutManager's own position math.
                return SmoothScrollLinearLayoutManager.this.computeScrollVectorForPosition(targetPosition);
            }

            // 对齐到目标的起始位置
            @Override
            protected int getVerticalSnapPreference() {
                // SNAP_TO_START brings the target item's top edge to the top of the visible area.
                return SNAP_TO_START;
            }

            @Override
            public int calculateDyToMakeVisible(View view, int snapPreference) {
                final int targetDy = super.calculateDyToMakeVisible(view, snapPreference);
                // Adds offset to the computed snap distance, e.g. a computed -300 with offset 50
                // becomes -250, so the target ends up offset pixels away from exact start
                // alignment.
                return targetDy + offset;
            }

            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                if (useFixedSpeed) {
                    // fixedSpeed is in milliseconds per pixel, the unit calculateSpeedPerPixel
                    // returns.
                    return fixedSpeed;
                }
                return super.calculateSpeedPerPixel(displayMetrics);
            }
        };
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        smoothScrollToPositionWithOffset(recyclerView,state,position,0);
    }
}
