/* Stand-in for ConvenientBanner (com.bigkoo.convenientbanner), which no registry here serves: only the members this project calls. */
package com.bigkoo.convenientbanner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A banner of pages in a ViewPager that loops endlessly (with more than one page), turns pages
 * on its own once {@link #startTurning(long)} is called, pauses that while touched, and reports
 * clicks and page changes by data position.
 */
public class ConvenientBanner<T> extends LinearLayout {

    /** Pages the looping adapter offers per data item; the pager starts in the middle. */
    private static final int LOOP_FACTOR = 1000;

    private final ViewPager viewPager;
    private final BannerAdapter adapter = new BannerAdapter();
    private List<T> data = new ArrayList<>();
    private CBViewHolderCreator<? extends Holder<T>> holderCreator;
    private ViewPager.OnPageChangeListener pageChangeListener;
    private OnItemClickListener itemClickListener;
    private long autoTurningTime;
    private boolean turning;
    private boolean pausedByTouch;

    private final Runnable turnTask = new Runnable() {
        @Override
        public void run() {
            if (turning && adapter.getCount() > 1) {
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
            }
            if (turning) {
                postDelayed(this, autoTurningTime);
            }
        }
    };

    public ConvenientBanner(Context context) {
        this(context, null);
    }

    public ConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        viewPager.setId(View.generateViewId());
        addView(viewPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (pageChangeListener != null && !data.isEmpty()) {
                    pageChangeListener.onPageScrolled(realPosition(position), positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                if (pageChangeListener != null && !data.isEmpty()) {
                    pageChangeListener.onPageSelected(realPosition(position));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    keepAwayFromEnds();
                }
                if (pageChangeListener != null) {
                    pageChangeListener.onPageScrollStateChanged(state);
                }
            }
        });
    }

    public ConvenientBanner setPages(CBViewHolderCreator<? extends Holder<T>> holderCreator, List<T> datas) {
        this.holderCreator = holderCreator;
        this.data = datas != null ? datas : new ArrayList<T>();
        notifyDataSetChanged();
        return this;
    }

    /** Rebuilds the pages from the data list, showing its first item. */
    public void notifyDataSetChanged() {
        adapter.notifyDataSetChanged();
        viewPager.setCurrentItem(firstPage(), false);
    }

    public ConvenientBanner startTurning(long autoTurningTime) {
        stopTurning();
        this.autoTurningTime = autoTurningTime;
        turning = true;
        postDelayed(turnTask, autoTurningTime);
        return this;
    }

    /**
     * Private here, while ConvenientBanner makes stopTurning public; code outside the banner can
     * only pause turning by touching it or detaching the view.
     */
    private void stopTurning() {
        turning = false;
        removeCallbacks(turnTask);
    }

    public ConvenientBanner setOnPageChangeListener(ViewPager.OnPageChangeListener onPageChangeListener) {
        this.pageChangeListener = onPageChangeListener;
        return this;
    }

    public ConvenientBanner setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.itemClickListener = onItemClickListener;
        return this;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN && turning) {
            stopTurning();
            pausedByTouch = true;
        } else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && pausedByTouch) {
            pausedByTouch = false;
            startTurning(autoTurningTime);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (turning) {
            removeCallbacks(turnTask);
            postDelayed(turnTask, autoTurningTime);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Keeps the turning state, so the banner turns again when it is attached again.
        removeCallbacks(turnTask);
        super.onDetachedFromWindow();
    }

    private boolean loops() {
        return data.size() > 1;
    }

    private int firstPage() {
        return loops() ? data.size() * (LOOP_FACTOR / 2) : 0;
    }

    private int realPosition(int page) {
        return data.isEmpty() ? 0 : page % data.size();
    }

    /** Jumps back to the same item near the middle when a long swipe or turn run reaches an end. */
    private void keepAwayFromEnds() {
        if (!loops()) {
            return;
        }
        int current = viewPager.getCurrentItem();
        int count = adapter.getCount();
        if (current < data.size() || current >= count - data.size()) {
            viewPager.setCurrentItem(firstPage() + realPosition(current), false);
        }
    }

    private class BannerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return loops() ? data.size() * LOOP_FACTOR : data.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int page) {
            final int position = realPosition(page);
            Holder<T> holder = holderCreator.createHolder();
            View view = holder.createView(getContext());
            holder.UpdateUI(getContext(), position, data.get(position));
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(position);
                    }
                }
            });
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int page, Object object) {
            container.removeView((View) object);
        }
    }
}
