/* Stand-in for FlexboxLayoutManager (com.google.android.flexbox), which no registry here serves: only the members this project calls. */
package com.google.android.flexbox;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * A RecyclerView layout manager that places items left to right and, with
 * {@link FlexWrap#WRAP}, starts a new row when the next item no longer fits; a full-width item
 * (MATCH_PARENT) takes a row of its own. Within a row items are stretched to the row's height
 * unless they have a fixed height. The rows scroll vertically; only items in view are attached.
 */
public class FlexboxLayoutManager extends RecyclerView.LayoutManager {

    private final int flexWrap;

    /** Where each item goes (decorated bounds including margins), in content coordinates. */
    private Rect[] itemBounds = new Rect[0];
    private int contentHeight;
    private int scrollOffset;
    private int pendingScrollPosition = RecyclerView.NO_POSITION;

    public FlexboxLayoutManager(Context context, @FlexDirection int flexDirection, @FlexWrap int flexWrap) {
        // Rejects any direction but ROW, whereas FlexboxLayoutManager also supports ROW_REVERSE,
        // COLUMN and COLUMN_REVERSE.
        if (flexDirection != FlexDirection.ROW) {
            throw new IllegalArgumentException("Only FlexDirection.ROW is supported: " + flexDirection);
        }
        this.flexWrap = flexWrap;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public RecyclerView.LayoutParams generateLayoutParams(Context c, AttributeSet attrs) {
        return new LayoutParams(c, attrs);
    }

    @Override
    public RecyclerView.LayoutParams generateLayoutParams(ViewGroup.LayoutParams lp) {
        if (lp instanceof RecyclerView.LayoutParams) {
            return new LayoutParams((RecyclerView.LayoutParams) lp);
        } else if (lp instanceof ViewGroup.MarginLayoutParams) {
            return new LayoutParams((ViewGroup.MarginLayoutParams) lp);
        }
        return new LayoutParams(lp);
    }

    @Override
    public boolean checkLayoutParams(RecyclerView.LayoutParams lp) {
        return lp instanceof LayoutParams;
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        return true;
    }

    @Override
    public boolean canScrollVertically() {
        return true;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        int itemCount = state.getItemCount();
        if (itemCount == 0) {
            removeAndRecycleAllViews(recycler);
            itemBounds = new Rect[0];
            contentHeight = 0;
            scrollOffset = 0;
            return;
        }
        detachAndScrapAttachedViews(recycler);
        computeBounds(recycler, itemCount);

        if (pendingScrollPosition != RecyclerView.NO_POSITION && pendingScrollPosition < itemCount) {
            scrollOffset = itemBounds[pendingScrollPosition].top;
        }
        pendingScrollPosition = RecyclerView.NO_POSITION;
        scrollOffset = Math.max(0, Math.min(scrollOffset, maxScrollOffset()));
        fill(recycler);
    }

    /** Measures every item at its own size and works out rows and positions. */
    private void computeBounds(RecyclerView.Recycler recycler, int itemCount) {
        itemBounds = new Rect[itemCount];
        int available = getWidth() - getPaddingLeft() - getPaddingRight();
        if (getWidthMode() == View.MeasureSpec.UNSPECIFIED) {
            available = Integer.MAX_VALUE;
        }
        int[] widths = new int[itemCount];
        int[] heights = new int[itemCount];
        boolean[] fixedHeight = new boolean[itemCount];
        // Every item is bound and measured on each layout pass; FlexboxLayoutManager works out
        // lines only as far as it needs to fill the view.
        for (int i = 0; i < itemCount; i++) {
            View view = recycler.getViewForPosition(i);
            addView(view);
            measureChildWithMargins(view, 0, 0);
            LayoutParams lp = (LayoutParams) view.getLayoutParams();
            widths[i] = getDecoratedMeasuredWidth(view) + lp.leftMargin + lp.rightMargin;
            heights[i] = getDecoratedMeasuredHeight(view) + lp.topMargin + lp.bottomMargin;
            fixedHeight[i] = lp.height >= 0;
            removeAndRecycleView(view, recycler);
        }
        int top = 0;
        int rowStart = 0;
        int rowWidth = 0;
        int rowHeight = 0;
        for (int i = 0; i <= itemCount; i++) {
            // With NOWRAP all items stay on one row at their measured widths, even past the right
            // edge; FlexboxLayoutManager shrinks them by flexShrink, 1 by default, to fit the row.
            boolean newRow = i == itemCount || (flexWrap == FlexWrap.WRAP && i > rowStart
                    && (long) rowWidth + widths[i] > available);
            if (newRow) {
                int left = getPaddingLeft();
                for (int j = rowStart; j < i; j++) {
                    int height = fixedHeight[j] ? heights[j] : rowHeight;
                    itemBounds[j] = new Rect(left, top, left + widths[j], top + height);
                    left += widths[j];
                }
                top += rowHeight;
                rowStart = i;
                rowWidth = 0;
                rowHeight = 0;
                if (i == itemCount) {
                    break;
                }
            }
            rowWidth += widths[i];
            rowHeight = Math.max(rowHeight, heights[i]);
        }
        contentHeight = top;
    }

    /** Attaches the items that are in view and recycles the ones that left it. */
    private void fill(RecyclerView.Recycler recycler) {
        int viewTop = scrollOffset;
        int viewBottom = scrollOffset + visibleHeight();
        boolean everything = getHeightMode() == View.MeasureSpec.UNSPECIFIED;
        boolean[] attached = new boolean[itemBounds.length];
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            int position = getPosition(child);
            if (position < 0 || position >= itemBounds.length
                    || (!everything && !intersects(itemBounds[position], viewTop, viewBottom))) {
                removeAndRecycleView(child, recycler);
            } else {
                attached[position] = true;
            }
        }
        for (int position = 0; position < itemBounds.length; position++) {
            Rect bounds = itemBounds[position];
            if (attached[position] || (!everything && !intersects(bounds, viewTop, viewBottom))) {
                continue;
            }
            View view = recycler.getViewForPosition(position);
            addView(view);
            LayoutParams lp = (LayoutParams) view.getLayoutParams();
            Rect insets = new Rect();
            calculateItemDecorationsForChild(view, insets);
            int width = bounds.width() - lp.leftMargin - lp.rightMargin - insets.left - insets.right;
            int height = bounds.height() - lp.topMargin - lp.bottomMargin - insets.top - insets.bottom;
            view.measure(View.MeasureSpec.makeMeasureSpec(Math.max(0, width), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(Math.max(0, height), View.MeasureSpec.EXACTLY));
            int top = bounds.top - scrollOffset + getPaddingTop();
            layoutDecoratedWithMargins(view, bounds.left, top, bounds.right, top + bounds.height());
        }
    }

    private static boolean intersects(Rect bounds, int top, int bottom) {
        return bounds.bottom > top && bounds.top < bottom;
    }

    private int visibleHeight() {
        return getHeight() - getPaddingTop() - getPaddingBottom();
    }

    private int maxScrollOffset() {
        return Math.max(0, contentHeight - visibleHeight());
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (getChildCount() == 0 || dy == 0) {
            return 0;
        }
        int target = Math.max(0, Math.min(scrollOffset + dy, maxScrollOffset()));
        int consumed = target - scrollOffset;
        scrollOffset = target;
        offsetChildrenVertical(-consumed);
        fill(recycler);
        return consumed;
    }

    @Override
    public void scrollToPosition(int position) {
        // There is no smoothScrollToPosition override here, so RecyclerView's default logs an
        // error and does not scroll, while FlexboxLayoutManager supports smooth scrolling.
        pendingScrollPosition = position;
        requestLayout();
    }

    @Override
    public int computeVerticalScrollOffset(RecyclerView.State state) {
        return scrollOffset;
    }

    @Override
    public int computeVerticalScrollExtent(RecyclerView.State state) {
        return Math.min(visibleHeight(), contentHeight);
    }

    @Override
    public int computeVerticalScrollRange(RecyclerView.State state) {
        return contentHeight;
    }

    /** Layout parameters of an item laid out by a FlexboxLayoutManager. */
    public static class LayoutParams extends RecyclerView.LayoutParams {

        /**
         * These params hold only size and margins; FlexboxLayoutManager.LayoutParams also carries
         * flexGrow, flexShrink, flexBasisPercent and alignSelf, which that layout manager uses to
         * size items.
         */
        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.MarginLayoutParams source) {
            super(source);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        public LayoutParams(RecyclerView.LayoutParams source) {
            super(source);
        }
    }
}
