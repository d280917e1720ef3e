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
                int center = (left + right) / 2;
                super.setBounds(center - width / 2, top, center + width / 2, bottom);
            }
        });
    }
}
