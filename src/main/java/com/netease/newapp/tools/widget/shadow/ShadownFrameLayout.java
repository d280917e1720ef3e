/*
 * FrameLayout with the three standard view constructors and no behaviour of its own, so it can be
 * inflated from XML or built in code.
 */
package com.netease.newapp.tools.widget.shadow;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ShadownFrameLayout extends FrameLayout {

    public ShadownFrameLayout(Context context) {
        super(context);
    }

    public ShadownFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShadownFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
