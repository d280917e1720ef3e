/*
 * Abstract frame-layout base for load-more footers; it only passes the three-argument constructor
 * through and implements none of LoadMoreFooter's methods itself.
 */
package com.netease.newapp.tools.widget.loadingview.loadmore;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public abstract class BaseLoadMoreView extends FrameLayout implements LoadMoreFooter {
    public BaseLoadMoreView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

}
