/*
 * Lets an outside listener decide whether this frame layout takes touch events away from its
 * children. When no listener is set, or the listener declines, the decision falls back to
 * FrameLayout's own interception logic.
 */
package com.netease.newapp.tools.widget.layout;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class InterceptableFrameLayout extends FrameLayout {
    /**
     * Optional; while null, interception is left entirely to FrameLayout.
     */
    private OnInterceptTouchListener interceptListener;

    public void setOnInterceptTouchEventListener(OnInterceptTouchListener listener) {
        this.interceptListener = listener;
    }

    public InterceptableFrameLayout(@NonNull Context context) {
        super(context);
    }

    public InterceptableFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public InterceptableFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercept = false;
        if (interceptListener != null) {
            intercept = interceptListener.intercept(ev);
        }
        // A true from the listener wins outright, and false defers to the superclass, so the
        // listener can add interception but cannot veto it.
        return intercept ? intercept : super.onInterceptTouchEvent(ev);
    }
}
