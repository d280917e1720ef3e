/*
 * Swipe-to-refresh layout that sets the spinner to the app's accent color and tints the progress
 * circle background at construction. The one-argument constructor delegates here, so it gets the
 * same colors.
 */
package com.netease.newapp.tools.widget.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

import com.netease.newapp.tools.R;

public class CustomSwipeRefreshLayout extends SwipeRefreshLayout {
    public CustomSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public CustomSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setColorSchemeResources(R.color.tools_standard_accent_color);
        setProgressBackgroundColorSchemeColor(getResources().getColor(R.color.tools_common_refresh_bg));
    }
}
