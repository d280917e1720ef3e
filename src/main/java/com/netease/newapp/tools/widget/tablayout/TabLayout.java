/*
 * Design-library TabLayout that adds a fixed-width indicator and per-tab text sizing, which
 * reaches into the tab views.
 */
package com.netease.newapp.tools.widget.tablayout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;

public class TabLayout extends android.support.design.widget.TabLayout {

    public TabLayout(Context context) {
        super(context);
    }

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Indicator of a fixed width, centred under the selected tab; its colour still comes from
     * {@link #setSelectedTabIndicatorColor(int)}.
     */
    public void setSelectedTabIndicatorWidth(final int width) {
        setSelectedTabIndicator(new ColorDrawable(Color.WHITE) {
            @Override
            public void setBounds(int left, int top, int right, int bottom) {
                // Example: a tab from 100 to 300 with width 60 has centre 200 and bounds 170 to
                // 230. Odd widths lose one pixel to integer division, so 61 also gives 170 to 230.
                int center = (left + right) / 2;
                super.setBounds(center - width / 2, top, center + width / 2, bottom);
            }
        });
    }
    /**
     * Sets the text size (px) of the title of the tab at index.
     */
    public void setTabTextSize(int index, float px) {
        // The first child holds the tab views in tab order; a missing child or an out-of-range
        // index leaves everything unchanged.
        android.view.ViewGroup strip = (android.view.ViewGroup) getChildAt(0);
        if (strip == null || index < 0 || index >= strip.getChildCount()) {
            return;
        }
        android.view.View tabView = strip.getChildAt(index);
        if (tabView instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) tabView;
            // Only the direct TextView children of the tab view are resized, each in pixels.
            for (int i = 0; i < group.getChildCount(); i++) {
                if (group.getChildAt(i) instanceof android.widget.TextView) {
                    ((android.widget.TextView) group.getChildAt(i)).setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, px);
                }
            }
        }
    }
}
