/*
 * RecyclerView adapter that lays out a list of header views, then the data items, then a list of
 * footer views, all in one adapter position space. Subclasses handle only data rows, through
 * onCreateItem and onBindItem and the optional getItemTypeForData and getItemIdForData, always in
 * data positions. The adapter shifts positions by the header count and wraps each header or footer
 * in a FrameLayout container holder. Each mutator changes dataList and then fires the matching
 * notify call at the shifted adapter position, so changes made to dataList any other way need
 * their own notify call. Binding also wires click and long-click callbacks and an optional
 * scale-in entry animation.
 */
package com.netease.newapp.tools.widget.recyclerview;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import com.netease.newapp.tools.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class BaseHeaderFooterAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private OnItemClickListener itemClickListener;

    private OnItemLongClickListener itemLongClickListener;
    /**
     * Headers are kept in display order; addHeaderView inserts at index 0, so the header added
     * most recently appears first.
     */
    protected List<View> headerViews = new ArrayList<>();
    protected List<View> footerViews = new ArrayList<>();
    /**
     * View type for data rows. 1000 and 1001 are reserved for the header and footer containers, so
     * custom types from getItemTypeForData must avoid those two values.
     */
    protected final int normalItemType = 1002;
    protected List<T> dataList;
    protected Context context;

    /**
     * Entry animation length in milliseconds, passed to each animator's setDuration.
     */
    private int animationDuration = 300;
    private Interpolator interpolator = new LinearInterpolator();

    /**
     * 最新动画的View索引，只在onlyAnimateNew为true的时候有用
     */
    private int lastAnimatedPosition = -1;

    /**
     * item的动画是否只执行一次。如果为true，则view回收的时候（用户拖动界面，导致一部分View离开屏幕，成为废view，之后再回来时。）不会再次执行动画
     */
    private boolean onlyAnimateNew = true;

    /**
     * 初始的xy轴的缩放大小，0.5，表示从50%的大小到100%的大小
     */
    private final float initialScale = 0.5f;

    /**
     * 是否开启item入场动画。
     */
    private boolean animationEnabled = false;

    /**
     * 为true时，页头页脚容器使用header_footer_view_container_flex布局
     */
    private boolean flexLayout = false;

    /**
     * Holder for a header or footer container; the actual header or footer view is swapped into
     * its FrameLayout at bind time.
     */
    private static class HeaderFooterViewHolder extends RecyclerView.ViewHolder {
        public HeaderFooterViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * flexLayout picks which container layout wraps headers and footers.
     */
    public BaseHeaderFooterAdapter(Context context, boolean flexLayout) {
        this.dataList = new ArrayList<T>();
        this.context = context;
        this.flexLayout = flexLayout;
    }

    public BaseHeaderFooterAdapter(Context context) {
        this(context, false);
    }
    protected abstract VH onCreateItem(ViewGroup parent, int viewType);

    protected abstract void onBindItem(VH holder, int position);

    public List<T> getData() {
        // Read-only view over the live list, so later mutations show through it.
        return Collections.unmodifiableList(dataList);
    }

    public T getItem(int position) {
        return getItemAt(position);
    }

    /**
     * Delegates to removeRange with a one-item range; a position outside the data yields an empty
     * list and therefore null.
     */
    public T removeItem(int position) {
        List<T> result = removeRange(position, position + 1);
        if (result != null && !result.isEmpty()) {
            return result.get(0);
        }
        return null;
    }

    /**
     * Clamps [from, to) to the data bounds and removes from the end backwards, so indices not yet
     * visited stay valid, and the returned list comes out in reverse order. Example: with 5 items,
     * removeRange(3, 10) clamps to 3..5 and returns item 4, then item 3.
     */
    public List<T> removeRange(int from, int to) {
        List<T> out = new ArrayList<T>();
        int start = Math.max(0, from);
        int end = Math.min(to, getDataCount());
        for (int i = end - 1; i >= start; --i) {
            out.add(dataList.remove(i));
        }
        // Notifies at the header-shifted start; with 2 headers, data index 3 is adapter position
        // 5.
        notifyItemRangeRemoved(toAdapterPosition(start), end - start);
        return out;
    }

    public void addItem(int position, T t) {
        List<T> list = new ArrayList<T>();
        list.add(t);
        addItems(position, list);
    }

    public void moveItem(int from, int to) {
        // Removing first and then inserting at to shifts the items in between by one place, e.g.
        // moving 0 to 2 in [a, b, c] gives [b, c, a].
        T t = dataList.remove(from);
        dataList.add(to, t);
        notifyItemMoved(toAdapterPosition(from), toAdapterPosition(to));
    }

    public void addItems(int position, List<T> list) {
        // Inserts before position, so a position equal to getDataCount appends, which is how
        // appendItems works; ArrayList throws IndexOutOfBoundsException outside 0..size.
        dataList.addAll(position, list);
        notifyItemRangeInserted(toAdapterPosition(position), list.size());
    }

    public void appendItems(List<T> list) {
        addItems(getDataCount(), list);
    }

    public void refreshItem(int position) {
        notifyItemChanged(toAdapterPosition(position));
    }

    public void updateItem(int position, T t) {
        dataList.set(position, t);
        // t is passed to RecyclerView as the change payload.
        notifyItemChanged(toAdapterPosition(position), t);
    }

    public void clearData() {
        this.dataList.clear();
        notifyDataSetChanged();
    }

    public void setData(List<T> datas) {
        // A null list is ignored, leaving the data and display unchanged; otherwise the elements
        // are copied into dataList and the given list itself is not kept.
        if(datas!=null){
            this.dataList.clear();
            this.dataList.addAll(datas);
            notifyDataSetChanged();
        }
    }

    public T getItemAt(int position) {
        if (position >= 0 && position < getDataCount()) {
            return dataList.get(position);
        }
        return null;
    }

    /**
     * Subtracts the header count, so the result is negative for headers and at least getDataCount
     * for footers.
     */
    protected int toDataPosition(int adapterPosition) {
        return adapterPosition - headerViews.size();
    }

    private int toAdapterPosition(int dataPosition) {
        return headerViews.size() + dataPosition;
    }

    public void addHeaderView(View view) {
        if (view != null) {
            // No notify call is made here.
            headerViews.add(0, view);
        }
    }

    public void addFooterView(View view) {
        if (view != null) {
            footerViews.add(view);
        }
    }

    public boolean hasHeader() {
        return !headerViews.isEmpty();
    }

    public boolean hasFooter() {
        return !footerViews.isEmpty();
    }

    @Deprecated
    @Override
    public int getItemCount() {
        // Headers, then data, then footers; e.g. 2 headers, 5 items and 1 footer give 8 positions.
        return dataList.size() + headerViews.size() + footerViews.size();
    }

    public int getDataCount() {
        return dataList.size();
    }

    public int getHeaderCount() {
        return headerViews.size();
    }

    public int getFooterCount() {
        return footerViews.size();
    }

    @Deprecated
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 1000 and 1001 are the header and footer types from getItemViewType, and both get the
        // same empty container.
        if (viewType == 1000 || viewType == 1001) {
            View view = flexLayout?
                    LayoutInflater.from(context).inflate(R.layout.header_footer_view_container_flex, parent, false):
                    LayoutInflater.from(context).inflate(R.layout.header_footer_view_container, parent, false);
            return new HeaderFooterViewHolder(view);
        }
        return onCreateItem(parent, viewType);
    }

    @Deprecated
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (position < headerViews.size()) {
            FrameLayout frameLayout = (FrameLayout) holder.itemView;
            // Clears whatever view the recycled container held before.
            frameLayout.removeAllViews();
            View headerView = headerViews.get(position);
            // A View can have only one parent, and addView throws if it already has one, so the
            // header is detached from any earlier container (such as another holder) before it is
            // added.
            ViewParent viewParent = headerView.getParent();
            if (viewParent != null && viewParent instanceof ViewGroup) {
                ((ViewGroup) viewParent).removeView(headerView);
            }
            frameLayout.addView(headerView);
        } else if (position >= headerViews.size() + dataList.size()) {
            FrameLayout frameLayout = (FrameLayout) holder.itemView;
            frameLayout.removeAllViews();
            // Index into footerViews is the position past headers and data; with 2 headers and 5
            // items, position 7 is footer 0.
            View footerView = footerViews.get(position - (headerViews.size() + dataList.size()));
            ViewParent viewParent = footerView.getParent();
            if (viewParent != null && viewParent instanceof ViewGroup) {
                ((ViewGroup) viewParent).removeView(footerView);
            }
            frameLayout.addView(footerView);
        } else {
            onBindItem((VH) holder, toDataPosition(position));
            // The listeners read getAdapterPosition at click time instead of using the bound
            // position, so the reported index follows moves that happen without a rebind.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The subclass hook runs before the external listener.
                    onItemClick((VH) holder, toDataPosition(holder.getAdapterPosition()));
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(toDataPosition(holder.getAdapterPosition()), v);
                    }
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    boolean consumed = false;
                    // Short-circuit OR: once the subclass hook returns true, the listener is not
                    // called.
                    consumed = consumed || BaseHeaderFooterAdapter.this.onItemLongClick((VH) holder, toDataPosition(holder.getAdapterPosition()));
                    if (itemLongClickListener != null) {
                        consumed = consumed ||
                                itemLongClickListener.onItemLongClick(toDataPosition(holder.getAdapterPosition()), view);
                    }
                    return consumed;
                }
            });
            if (animationEnabled) {
                // Make sure the item is in it's original position.
                if (onlyAnimateNew && position <= lastAnimatedPosition) {
                    resetView(holder.itemView);
                } else {
                    Animator[] animators = createAnimators(holder.itemView);
                    for (Animator anim : animators) {
                        anim.setDuration(animationDuration).start();
                        anim.setInterpolator(interpolator);
                    }
                    // Remembers this position so that rebinding it or any earlier position does
                    // not replay the animation.
                    lastAnimatedPosition = position;
                }
            }
        }
    }

    /**
     * The default entry animation scales both axes from initialScale (0.5) up to full size;
     * subclasses can return other animators, and each one runs with the shared duration and
     * interpolator.
     */
    protected Animator[] createAnimators(View view) {
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", initialScale, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", initialScale, 1f);
        return new ObjectAnimator[]{scaleX, scaleY};
    }

    /**
     * Restores every transform property a recycled view may carry from an earlier animation, with
     * the pivot placed at the view's measured center.
     */
    public static void resetView(View view) {
        ViewCompat.setAlpha(view, 1);
        ViewCompat.setScaleY(view, 1);
        ViewCompat.setScaleX(view, 1);
        ViewCompat.setTranslationY(view, 0);
        ViewCompat.setTranslationX(view, 0);
        ViewCompat.setRotation(view, 0);
        ViewCompat.setRotationY(view, 0);
        ViewCompat.setRotationX(view, 0);
        ViewCompat.setPivotY(view, view.getMeasuredHeight() / 2);
        ViewCompat.setPivotX(view, view.getMeasuredWidth() / 2);
        ViewCompat.animate(view).setInterpolator(null).setStartDelay(0);
    }

    protected void onItemClick(VH holder, int dataPosition) {

    }

    protected boolean onItemLongClick(VH holder, int dataPosition) {
        return false;
    }

    @Deprecated
    @Override
    public int getItemViewType(int position) {
        // Example with 1 header and 3 items: position 0 gives 1000, positions 1 to 3 ask
        // getItemTypeForData(0..2), and position 4 onward gives 1001.
        return position < headerViews.size() ? 1000 :
                (position >= headerViews.size() + dataList.size() ? 1001 : getItemTypeForData(toDataPosition(position)));
    }

    protected int getItemTypeForData(int dataPosition) {
        return normalItemType;
    }

    @Deprecated
    @Override
    public long getItemId(int position) {
        // Headers and footers use their adapter position as the id; data rows delegate to
        // getItemIdForData with the data position.
        return position < headerViews.size() ? position :
                (position >= headerViews.size() + dataList.size() ? position : getItemIdForData(toDataPosition(position)));
    }

    public long getItemIdForData(int dataPosition) {
        return dataPosition;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // Cleared on detach, so the field holds the RecyclerView only while the adapter is
        // attached to it.
        this.recyclerView = null;
    }

    /**
     * Set in onAttachedToRecyclerView and null otherwise; open to subclasses.
     */
    protected RecyclerView recyclerView;
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position, View view);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(int position, View view);
    }
}
