/*
 * Adds drag-to-reorder and swipe-to-dismiss to the header/footer adapter through an
 * ItemTouchHelper. attachTo creates the helper that drag handles use, then sets this adapter on
 * the RecyclerView; drag and swipe stay off until enableDragAndSwipe is called. The touch callback
 * refuses moves and swipes that touch header or footer positions. It sends the rest to onItemMove,
 * which reorders dataList, and to onItemDismiss, a subclass hook that does nothing by default. An
 * optional drag handle view starts a drag as soon as it is pressed.
 */
package com.netease.newapp.tools.widget.recyclerview;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.MotionEvent;
import android.view.View;

public abstract class DragSwipeAdapter<T, VH extends RecyclerView.ViewHolder> extends BaseHeaderFooterAdapter<T, VH> {
    private boolean dragEnabled = false;
    private boolean swipeEnabled = false;
    /**
     * Per-direction switches, consulted only when isSwipeEnabled returns true for the holder.
     */
    private boolean swipeLeftEnabled = false;
    private boolean swipeRightEnabled = false;
    private boolean itemTouchEnabled = true;
    private ItemTouchHelper itemTouchHelper;

    public void enableDragAndSwipe() {
        // 开启拖放和滑动
        this.dragEnabled = true;
        this.swipeEnabled = true;
        this.swipeLeftEnabled = true;
        this.swipeRightEnabled = true;
    }

    public DragSwipeAdapter(Context context, boolean flexLayout) {
        super(context, flexLayout);
    }

    protected boolean onItemMove(RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // Converts adapter positions to data positions by subtracting the header count; onMove has
        // already turned away header and footer positions. Returning true tells ItemTouchHelper
        // the move was applied.
        moveItem(source.getAdapterPosition() - getHeaderCount(), target.getAdapterPosition() - getHeaderCount());
        return true;
    }

    protected void onDragStarted() {

    }

    protected void onItemDismiss(int dataPosition) {

    }

    /**
     * Subclasses may override this to decide per holder; the default ignores the holder.
     */
    protected boolean isDragEnabled(RecyclerView.ViewHolder viewHolder) {
        return dragEnabled;
    }

    protected boolean isSwipeEnabled(RecyclerView.ViewHolder viewHolder) {
        return swipeEnabled;
    }

    private ItemTouchHelper.Callback touchCallback = new ItemTouchHelper.Callback() {

        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // START and END are the layout-direction-relative sides; the swipe flags are zero for
            // any holder where isSwipeEnabled is false.
            final int swipeFlags = (isSwipeEnabled(viewHolder) ?
                    (swipeLeftEnabled ? ItemTouchHelper.START : 0) | (swipeRightEnabled ? ItemTouchHelper.END : 0) : 0);
            // Dragging is vertical only.
            final int dragFlags = (isDragEnabled(viewHolder) ? ItemTouchHelper.UP | ItemTouchHelper.DOWN : 0);
            return makeMovementFlags(dragFlags, swipeFlags);
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
            if (hasHeader()) {
                // Refuses any move whose source or target is in the header range, so headers keep
                // their slots.
                if (source.getAdapterPosition() < headerViews.size() || target.getAdapterPosition() < headerViews.size()) {
                    return false;
                }
            }
            if (hasFooter()) {
                // The footer range starts at header count plus data count; with 1 header and 4
                // items that is position 5 onward.
                if (source.getAdapterPosition() >= headerViews.size() + getDataCount() || target.getAdapterPosition() >= headerViews.size() + getDataCount()) {
                    return false;
                }
            }
            return DragSwipeAdapter.this.onItemMove(source, target);
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            if (hasHeader()) {
                if (viewHolder.getAdapterPosition() < headerViews.size()) {
                    return;
                }
            }
            if (hasFooter()) {
                if (viewHolder.getAdapterPosition() >= headerViews.size() + getDataCount()) {
                    return;
                }
            }
            // Only data rows reach the hook, with the position already turned into a data index;
            // removing the item is left to onItemDismiss.
            onItemDismiss(toDataPosition(viewHolder.getAdapterPosition()));
        }

        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            super.onSelectedChanged(viewHolder, actionState);
        }

        @Override
        public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }

        @Override
        public void onChildDrawOver(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
            super.onChildDrawOver(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }

        @Override
        public boolean isLongPressDragEnabled() {
            return super.isLongPressDragEnabled();
        }

        @Override
        public boolean isItemViewSwipeEnabled() {
            return super.isItemViewSwipeEnabled();
        }

        @Override
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            super.clearView(recyclerView, viewHolder);
        }
    };

    public void attachTo(RecyclerView recyclerView) {
        // Each call builds a new helper and replaces the field.
        itemTouchHelper = new ItemTouchHelper(touchCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
        recyclerView.setAdapter(this);
    }

    @Override
    protected void onBindItem(final VH holder, int position) {
        // Binding here only wires the drag handle, so a subclass that overrides onBindItem must
        // call super to keep it.
        View touchImageView = getDragHandle(holder);
        if (touchImageView != null) {
            touchImageView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // The drag starts on the first press rather than after a long press.
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        itemTouchHelper.startDrag(holder);
                        onDragStarted();
                    }
                    // Returning false lets the touch go on to other handlers.
                    return false;
                }
            });
        }
    }

    /**
     * {@link #getDragHandle(RecyclerView.ViewHolder)} 可被覆写, 返回按下即开始拖放的View
     */
    public View getDragHandle(VH holder) {
        return null;
    }
}
