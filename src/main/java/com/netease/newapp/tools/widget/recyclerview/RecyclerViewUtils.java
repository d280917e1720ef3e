/*
 * Helpers that read visible adapter positions and end-of-list state from a RecyclerView's attached
 * children and its ability to scroll.
 */
package com.netease.newapp.tools.widget.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class RecyclerViewUtils {

    /**
     * Uses the first attached child, which can be partly off screen; returns NO_POSITION when no
     * child is attached.
     */
    public static int getFirstVisiblePosition(RecyclerView recyclerView) {
        return recyclerView.getChildCount() == 0 ? RecyclerView.NO_POSITION : recyclerView.getChildAdapterPosition(recyclerView.getChildAt(0));
    }

    public static int getLastVisiblePosition(RecyclerView recyclerView) {
        int count = recyclerView.getChildCount();
        return count == 0 ? RecyclerView.NO_POSITION : recyclerView.getChildAdapterPosition(recyclerView.getChildAt(count - 1));
    }

    /**
     * Whether the list can not scroll further forward, for vertical and horizontal lists alike.
     */
    public static boolean isAtEnd(RecyclerView recyclerView) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // A horizontal layout manager checks scrolling to the right; a vertical one or a missing
        // one checks scrolling down. Returns true when no further scroll in that direction is
        // possible, which includes a list too short to scroll.
        return layoutManager != null && layoutManager.canScrollHorizontally() ? !recyclerView.canScrollHorizontally(1) : !recyclerView.canScrollVertically(1);
    }

    public static boolean isReachBottom(RecyclerView recyclerView) {
        return isAtEnd(recyclerView);
    }

    public static View findViewByAdapterPosition(RecyclerView recyclerView, int position) {
        // Returns null when that position has no laid-out holder, as with off-screen rows.
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }
}
