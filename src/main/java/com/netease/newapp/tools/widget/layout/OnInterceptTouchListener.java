/*
 * Callback that lets a caller decide whether a layout intercepts a touch event.
 */
package com.netease.newapp.tools.widget.layout;

import android.view.MotionEvent;

public interface OnInterceptTouchListener {
    boolean intercept(MotionEvent ev);
}
