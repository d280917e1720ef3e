/*
 * Moves a bottom view with a sibling RecyclerView: layoutDependsOn links them, and each list
 * change shifts the view down from the parent's bottom edge by the estimated scroll offset.
 */
package com.netease.newapp.tools.behavior;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * 底部视图跟随 RecyclerView 滑动
 */
@SuppressWarnings("unused")
public class FooterBehaviorDependAppBar extends CoordinatorLayout.Behavior<View> {

    public FooterBehaviorDependAppBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        return dependency instanceof RecyclerView;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        // Assumes a LinearLayoutManager; any other manager fails the cast.
        final LinearLayoutManager layoutManager = (LinearLayoutManager) ((RecyclerView) dependency).getLayoutManager();
        final int firstPosition = layoutManager.findFirstVisibleItemPosition();
        final View firstVisiblePhotoItemView = layoutManager.findViewByPosition(firstPosition);
        if (firstVisiblePhotoItemView == null) {
            return false;
        }
        // Assumes all items share the first one's height: position 2, height 300 and top -50 give
        // 650 px scrolled.
        final int positionY = firstPosition * firstVisiblePhotoItemView.getHeight() - firstVisiblePhotoItemView.getTop();
        // Parent bottom 1920, child height 120 and 650 px scrolled put the child at Y 1150.
        child.setY(parent.getBottom() - child.getHeight() - positionY);
        return true;
    }
}
