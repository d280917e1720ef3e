/*
 * Base fragment that adds lazy loading. onLazyLoad runs once both the view exists and the
 * user-visible hint is true, from whichever of onViewCreated or setUserVisibleHint comes second.
 * onInvisible runs when the hint turns false while a view exists. The root view can be cached so
 * onCreateView returns it again instead of calling createContentView. Delayed and periodic tasks
 * are tagged with the class name and removed in onDestroyView.
 */
package com.netease.newapp.common.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.netease.newapp.tools.thread.HandlerUtils;
import com.trello.rxlifecycle2.components.support.RxFragment;

public class BaseFragment extends RxFragment {

    protected boolean isVisibleToUser = false;
    protected boolean viewCreated = false;
    private String tag = this.getClass().getName();

    /**
     * When true, the first created view is kept and reused each time the view is created again;
     * onDestroyView detaches it from its old parent so it can be added again.
     */
    protected boolean isViewCacheEnabled() {
        return false;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewCreated = true;
        // Covers the case where the hint became true before the view existed.
        if (isVisibleToUser) onLazyLoad();
        if (isViewCacheEnabled())
            cachedView = view;
    }

    protected Context context;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    /**
     * The empty body does not call super, so nothing is written to outState.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.context = null;
    }

    private View cachedView;

    @Deprecated
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A view cached by an earlier pass is returned as is, and createContentView is not called.
        if (cachedView != null) return cachedView;

        return this.createContentView(inflater, container, savedInstanceState);

    }

    public View createContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return null;
    }

    @Override
    public void onDestroyView() {
        // Pending delayed and periodic tasks for this fragment are dropped together with the view.
        HandlerUtils.removeCallbacks(tag);
        viewCreated = false;
        if (cachedView != null) {
            // A view still attached to its former parent could not be added to a new container, so
            // it is removed first.
            ViewParent parent = cachedView.getParent();
            if (parent != null && parent instanceof ViewGroup) {
                ViewGroup.class.cast(parent).removeView(cachedView);
            }
        }
        super.onDestroyView();
    }

    @Override
    public void setUserVisibleHint(boolean visibleToUser) {
        super.setUserVisibleHint(visibleToUser);
        // Each true hint while a view exists calls onLazyLoad again, so it can run more than once
        // for one view.
        if (getUserVisibleHint()) {
            isVisibleToUser = true;
            if (viewCreated) onLazyLoad();
        } else {
            isVisibleToUser = false;
            if (viewCreated) onInvisible();
        }
    }

    protected void postDelayedTask(Runnable task, long delay) {
        HandlerUtils.postDelayed(task, tag, delay);
    }

    /**
     * Posted with the same tag, so cancelTasks or onDestroyView stops it.
     */
    protected void postRepeatedTask(Runnable task, long delay, long duration) {
        HandlerUtils.postPeriodic(task, tag, delay, duration);
    }


    protected void onLazyLoad() {
    }

    protected void onInvisible() {
    }

    protected void cancelTasks() {
        HandlerUtils.removeCallbacks(tag);
    }

    /**
     * Forwards only when the host is a BaseActivity; otherwise nothing happens.
     */
    protected void setSoftInputVisible(boolean visible) {
        FragmentActivity activity = getActivity();
        if (activity != null && activity instanceof BaseActivity) {
            ((BaseActivity)activity).setSoftInputVisible(visible);
        }
    }

}
