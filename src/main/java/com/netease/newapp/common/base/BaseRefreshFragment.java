/*
 * Wraps subclass content in a swipe refresh layout and sends both user pulls and startRefresh
 * calls to one handler. That handler calls execute, which this class leaves to subclasses, or
 * calls onLoadMore once. Results come back through a chain of callbacks that subclasses can
 * override, from onSuccess through onDataLoaded and onLoadSuccess to onResult, which stops the
 * refresh indicator. onFailure and onError stop it for errors. lifecycle, created in onCreate,
 * ends subscriptions at DESTROY_VIEW.
 */
package com.netease.newapp.common.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jakewharton.rxbinding2.support.v4.widget.RxSwipeRefreshLayout;
import com.netease.newapp.common.MyApplication;
import com.netease.newapp.common.R;
import com.netease.newapp.common.countevent.CountEventReporter;
import com.netease.newapp.tools.callback.Action2;
import com.netease.newapp.tools.observable.ValueObservable;
import com.netease.newapp.tools.widget.view.CustomSwipeRefreshLayout;
import com.trello.rxlifecycle2.LifecycleTransformer;
import com.trello.rxlifecycle2.android.FragmentEvent;

import io.reactivex.functions.Consumer;

public abstract class BaseRefreshFragment<V> extends BaseFragment implements Action2<V> {

    protected CustomSwipeRefreshLayout swipeRefreshLayout;
    /**
     * Source for programmatic refreshes, merged with the layout's pull events; startRefresh emits
     * into it.
     */
    protected ValueObservable<String> refreshTrigger;

    /**
     * Set the first time the handler runs while isLoadMoreEnabled is true, so only that first
     * refresh goes to onLoadMore.
     */
    protected boolean hasAutoRefreshed;
    protected LifecycleTransformer lifecycle;

    /**
     * 第一次刷新是否改为调用 onLoadMore
     */
    protected boolean isLoadMoreEnabled() {
        return false;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        // Created in onCreate so it exists before createContentView runs and subclasses compose
        // their streams with it.
        lifecycle = this.bindUntilEvent(FragmentEvent.DESTROY_VIEW);
    }

    @Deprecated
    @Override
    public View createContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.base_refresh_fragment, container, false);
        swipeRefreshLayout = (CustomSwipeRefreshLayout)v.findViewById(R.id.refreshLayout);
        // The subclass content is inflated with the swipe layout as its container and becomes its
        // child.
        View content = createRefreshContent(inflater, swipeRefreshLayout, savedInstanceState);
        swipeRefreshLayout.addView(content);
        refreshTrigger = new ValueObservable<>();
        // Pull gestures and refreshTrigger emissions share this handler. With isLoadMoreEnabled
        // true, the first event calls onLoadMore, and every later one calls execute and reports a
        // refresh event when counting is enabled.
        RxSwipeRefreshLayout.refreshes(swipeRefreshLayout).mergeWith(refreshTrigger).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object object) throws Exception {
                if (isLoadMoreEnabled() && !hasAutoRefreshed) {
                    hasAutoRefreshed = true;//用于只刷新一次
                    onLoadMore();
                } else {
                    execute();

                    if (shouldCountEvent() && MyApplication.getInstance().statisticsEnabled) {
                        CountEventReporter.trackRefresh(getListName(), getNavLevel(),
                          getWatchedName()
                        );
                    }
                }
            }
        });
        /**
         * 是否需要在界面创建之后立即刷新
         */
        if (shouldAutoRefresh()) {
            // Runs after refreshTrigger exists, because startRefresh emits into it.
            startRefresh();
        }


        return v;
    }

    protected boolean shouldCountEvent() {
        return true;
    }

    public abstract View createRefreshContent(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    /**
     * 是否在界面创建后就立即开始刷新
     */
    protected boolean shouldAutoRefresh() {
        return false;
    }

    public void onLoadMore() {
    }

    /**
     * Each step calls the next one; an override that does not call onward leaves the indicator
     * running, since only onResult turns it off here.
     */
    public void onSuccess(V data) {
        onDataLoaded(data);
    }

    public void onDataLoaded(V data) {
        onLoadSuccess(data);
    }

    public void onLoadSuccess(V data) {
        onResult(data);
    }

    public void onResult(V data) {
        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Both the default reload and the default retry failure restart through execute.
     */
    public void onReload(V data) {
        this.execute();
    }

    public void onFailure(Throwable throwable) {

        swipeRefreshLayout.setRefreshing(false);
    }

    public void onError(Throwable throwable) {
        onFailure(throwable);
    }

    public void onRetryFailure(Throwable throwable) {
        this.execute();
    }

    /**
     * Turns on the indicator if it is not already showing, then emits so the shared handler runs.
     * It needs createContentView to have run, since both fields are set there.
     */
    public void startRefresh() {
        if (!swipeRefreshLayout.isRefreshing())
            swipeRefreshLayout.setRefreshing(true);
        refreshTrigger.emit("refresh");

    }

    /**
     * "Other" is the default statistics label for all three getters.
     */
    protected String getListName() {
        return "Other";
    }

    protected String getWatchedName() {
        return "Other";
    }

    protected String getNavLevel() {
        return "Other";
    }
}
