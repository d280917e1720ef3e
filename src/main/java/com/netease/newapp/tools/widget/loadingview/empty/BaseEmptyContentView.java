/*
 * Abstract frame-layout base for empty-state views such as DefaultEmptyContentView. It only
 * forwards the three standard view constructors and implements none of EmptyStateView's methods
 * itself.
 */
package com.netease.newapp.tools.widget.loadingview.empty;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public abstract class BaseEmptyContentView extends FrameLayout implements EmptyStateView {
    public BaseEmptyContentView(@NonNull Context context) {
        super(context);
    }

    public BaseEmptyContentView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseEmptyContentView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
