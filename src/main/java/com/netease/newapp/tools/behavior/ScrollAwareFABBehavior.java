/*
 * Shrinks and fades a floating action button when a nested vertical scroll step consumes positive
 * distance, and grows it back on negative steps. The coordinator asks onStartNestedScroll whether
 * to follow a scroll, then feeds each step to onNestedScroll. Only scale and alpha change, never
 * visibility.
 */
package com.netease.newapp.tools.behavior;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;

public class ScrollAwareFABBehavior extends FloatingActionButton.Behavior {
    private static final Interpolator interpolator = new FastOutSlowInInterpolator();
    /**
     * True from the start of a hide animation until it ends or is cancelled.
     */
    private boolean animating = false;

    /**
     * CoordinatorLayout builds behaviors named in layout XML through this (Context, AttributeSet)
     * constructor; both arguments are ignored.
     */
    public ScrollAwareFABBehavior(Context context, AttributeSet attrs) {
        super();
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, FloatingActionButton fab, View directTargetChild, View target, int nestedScrollAxes) {
        // Only an axes mask exactly equal to vertical is accepted here; any other mask falls back
        // to the base class decision.
        return nestedScrollAxes == ViewCompat.SCROLL_AXIS_VERTICAL || super.onStartNestedScroll(coordinatorLayout, fab, directTargetChild, target, nestedScrollAxes);
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, FloatingActionButton fab, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        super.onNestedScroll(coordinatorLayout, fab, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
        // 向下滚动内容时隐藏按钮，向上滚动时显示
        if (dyConsumed > 0) {
            hide(fab);
        } else if (dyConsumed < 0) {
            show(fab);
        }
    }

    private void hide(final View view) {
        ViewCompat.animate(view).scaleX(0.0f).scaleY(0.0f).alpha(0.0f).setInterpolator(interpolator).withLayer()
                .setListener(new ViewPropertyAnimatorListener() {
                    @Override
                    public void onAnimationStart(View view) {
                        animating = true;
                    }

                    @Override
                    public void onAnimationEnd(View view) {
                        animating = false;
                    }

                    @Override
                    public void onAnimationCancel(View view) {
                        animating = false;
                    }
                }).start();
    }

    private void show(View view) {
        // The view's animator keeps the last listener set, so clearing it keeps hide's callbacks
        // from firing for this grow animation.
        view.animate().scaleX(1f).scaleY(1f).alpha(1f).setInterpolator(interpolator).withLayer().setListener(null).start();
    }
}
