/*
 * Paged list fragment built on BaseRefreshFragment. The refresh flow calls execute or onLoadMore,
 * which set page and call loadData. loadData asks fetchPage or fetchNextPage for raw data and maps
 * it to items through transformData. onDataLoaded then appends the items, sets hasMore from the
 * batch size and moves page forward. Scrolling to the bottom while hasMore is true and no load is
 * running fetches the next page and logs a load event. A failure restores the previous page and
 * shows either the abnormal empty view or a toast.
 */
package com.netease.newapp.common.base;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.jakewharton.rxbinding2.support.v7.widget.RecyclerViewScrollEvent;
import com.jakewharton.rxbinding2.support.v7.widget.RxRecyclerView;
import com.netease.analytics.StatisticsTracker;
import com.netease.newapp.common.MyApplication;
import com.netease.newapp.common.util.ToastUtil;
import com.netease.newapp.tools.R;
import com.netease.newapp.tools.widget.loadingview.empty.BaseEmptyContentView;
import com.netease.newapp.tools.widget.loadingview.empty.DefaultEmptyContentView;
import com.netease.newapp.tools.widget.loadingview.loadmore.BaseLoadMoreView;
import com.netease.newapp.tools.widget.loadingview.loadmore.LoadMoreView;
import com.netease.newapp.tools.widget.recyclerview.BaseHeaderFooterAdapter;
import com.netease.newapp.tools.widget.recyclerview.BaseRecyclerAdapter;
import com.netease.newapp.tools.widget.recyclerview.RecyclerViewUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseRecyclerViewFragment<T, V> extends BaseRefreshFragment<T> {

    protected RecyclerView recyclerView;
    protected BaseHeaderFooterAdapter<V, ?> adapter;

    protected BaseLoadMoreView loadingView;
    protected BaseEmptyContentView emptyView;
    protected FrameLayout contentArea;
    /**
     * Subscription of the current request, disposed by cancelPendingLoad.
     */
    private Disposable requestDisposable;

    protected BaseLoadMoreView createLoadingView() {
        return new LoadMoreView(getContext());
    }

    protected BaseEmptyContentView createEmptyView() {
        return new DefaultEmptyContentView(getContext()){
            @Override
            public void showEmpty() {
                super.showEmpty();
                setText("没有您要查找的内容哦");
            }

            @Override
            public void showAbnormal() {
                super.showAbnormal();
                setText("网络信号差，和啊噗的通话中断了");
            }
        };
    }

    protected View createHeaderView(ViewGroup container) {
        return null;
    }

    protected View createFooterView(ViewGroup container) {
        return null;
    }

    /**
     * Raw result of the latest request, stored in the map step so the success callback can pass it
     * to onSuccess or onReload after transformData has turned it into a list.
     */
    private T lastData;



    /**
     * Next page to request, starting at 1; onDataLoaded increments it after each successful batch.
     */
    protected int page = 1;
    protected int pageSize = 20;
    /**
     * Page value from before the latest execute or onLoadMore, restored by handleLoadError; it
     * stays Integer.MIN_VALUE until one of those first runs.
     */
    private int previousPage = Integer.MIN_VALUE;
    /**
     * True from loadData until onDataLoaded or handleLoadError, which stops the scroll listener
     * from starting a second request.
     */
    private boolean loading = false;
    private boolean autoRefreshStarted = false;
    protected boolean hasMore = false;
    /**
     * Set by cancelPendingLoad so the next loadData returns without subscribing; every callback of
     * a request clears it.
     */
    private boolean skipNextLoad = false;
    /**
     * 第一个条目可见部分所占的比例，第一个条目不在顶部时为 0
     */
    protected void onScrollProgress(double percent) {
    }

    /**
     * Used when loadData runs with isRefresh false.
     */
    protected abstract Observable<T> fetchPage(int page, int pageSize);

    /**
     * Used when loadData runs with isRefresh true.
     */
    protected abstract Observable<T> fetchNextPage(int page, int pageSize);

    protected abstract RecyclerView.LayoutManager createLayoutManager();

    protected abstract BaseHeaderFooterAdapter<V, ?> createAdapter();

    protected void onItemClick(int position, View view, V data) {
    }

    /**
     * 正在刷新时取消当前请求
     */
    protected void cancelPendingLoad() {
        // Acts only while the swipe indicator is refreshing: it disposes the running request and
        // sets skipNextLoad, so the next loadData also returns early.
        if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
            skipNextLoad = true;
            if (requestDisposable != null) requestDisposable.dispose();
        }
    }

    @Override
    public void execute() {
        // Saves the current page so a failure can restore it, then reloads from page 1 through
        // fetchPage.
        this.previousPage = this.page;
        this.page = 1;
        loadData(false);
    }

    @Override
    public void onLoadMore() {
        // Also restarts at page 1 like execute, but loads through fetchNextPage and reports
        // success through onReload instead of onSuccess.
        this.previousPage = this.page;
        this.page = 1;
        loadData(true);
    }

    @Override
    public void onFailure(Throwable throwable) {
        // Resets paging and empty-view state before the superclass stops the refresh indicator.
        handleLoadError(throwable);
        super.onFailure(throwable);
    }

    @Override
    public View createRefreshContent(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.base_recyclerview_fragment, container, false);
        recyclerView = (RecyclerView) v.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(createLayoutManager());
        // createAdapter must not return null, because addFooterView is called on the result. A
        // BaseRecyclerAdapter attaches itself through attachTo; any other adapter is set directly.
        adapter = createAdapter();
        if (adapter != null && adapter instanceof BaseRecyclerAdapter) {
            BaseRecyclerAdapter.class.cast(adapter).attachTo(recyclerView);
        } else {
            recyclerView.setAdapter(adapter);
        }
        loadingView = createLoadingView();
        // This footer shows the loading, idle, no-more and error states set by onDataLoaded and
        // handleLoadError.
        adapter.addFooterView(loadingView);


        adapter.addHeaderView(createFooterView(recyclerView));

        adapter.setOnItemClickListener(new BaseHeaderFooterAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View view) {
                // Looks up the clicked position's data item through adapter.getItemAt and passes
                // both to onItemClick.
                BaseRecyclerViewFragment.this.onItemClick(position, view, adapter.getItemAt(position));
            }
        });

        emptyView = createEmptyView();
        contentArea = (FrameLayout) v.findViewById(R.id.contentArea);
        // The empty view goes into contentArea, and an optional view from createHeaderView is
        // layered over it.
        contentArea.addView(emptyView);
        View headerView = createHeaderView(contentArea);
        if (headerView != null)
            contentArea.addView(headerView);

        // Bound to lifecycle, and checked only when scrolling settles to idle. For example, with
        // hasMore true, loading false and the list at the bottom on page 3, page 3 is requested
        // and the event records loadnum "3".
        RxRecyclerView.scrollStateChanges(recyclerView)
        .compose(lifecycle)
        .subscribe(new Consumer<Integer>() {
            @Override
            public void accept(Integer integer) throws Exception {
                if (integer == RecyclerView.SCROLL_STATE_IDLE) {
                    boolean reachBottom = RecyclerViewUtils.isReachBottom(recyclerView);
                    if (hasMore && !loading && reachBottom) {
                        loadingView.showLoading();
                        loadData(false);

                        Map map = new HashMap<>();
                        map.put("navlevel", getNavLevel());
                        map.put("listname", getListName());

                        map.put("loadnum", "" + page);

                        map.put("watched", getWatchedName());

                        // Event tracking depends on the application-wide statisticsEnabled flag.
                        if (MyApplication.getInstance().statisticsEnabled) {
                            StatisticsTracker.getInstance().trackEvent("load", map);
                        }
                    }
                }
            }
        });

            RxRecyclerView.scrollEvents(recyclerView).subscribe(new Consumer<RecyclerViewScrollEvent>() {
            @Override
            public void accept(RecyclerViewScrollEvent event) throws Exception {
                // 最早可见
                int earliestFull = RecyclerViewUtils.getFirstVisiblePosition(recyclerView);
                // Reports bottom divided by height for the first item: a 200 px item whose bottom
                // is at 50 px gives 0.25. Any other first position reports 0.
                if (earliestFull == 0) {
                    View itemView = recyclerView.getLayoutManager().getChildAt(earliestFull);
                    int viewHeight = itemView.getHeight();
                    int viewBottom = itemView.getBottom();
                    onScrollProgress(viewBottom / (viewHeight * 1.0));
                } else {
                    onScrollProgress(0);
                }
            }
        });

        return v;
    }

    /**
     * Sets loading first. The empty view shows its loading state only for page 1 while the adapter
     * has no items.
     */
    protected void loadData(final boolean isRefresh) {
        this.loading = true;
        if (page == 1 && this.adapter.getData().isEmpty()) {
            emptyView.showLoading();
            emptyView.show();
        }

        Observable<T> loader = isRefresh ? this.fetchNextPage(this.page, this.pageSize) : this.fetchPage(page, pageSize);

        // The request runs on the io scheduler and is bound to lifecycle. The map step stores the
        // raw value in lastData before transformData converts it, and results arrive on the main
        // thread.
        Observable<List<V>> observable = this.transformData(
          loader.subscribeOn(Schedulers.io()).compose(lifecycle)
                .map(new Function<T, T>() {
                    @Override
                    public T apply(T t) throws Exception {
                        lastData = t;
                        return t;
                    }
                })
        );

        // When cancelPendingLoad has set the flag, it is cleared and this load returns before
        // subscribing.
        if (skipNextLoad) {
            skipNextLoad = false;
            return;//直接跳过请求步骤
        }

        this.requestDisposable = observable.observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<List<V>>() {
              @Override
              public void accept(List<V> list) throws Exception {
                  skipNextLoad = false;
                  // The list is updated first in both branches. isRefresh then sends the raw data
                  // to onReload, which by default calls execute; otherwise it goes to onSuccess,
                  // whose chain ends by stopping the refresh indicator.
                  if (isRefresh) {
                      onDataLoaded(list);
                      onReload(lastData);
                  } else {
                      onDataLoaded(list);
                      onSuccess(lastData);
                  }
              }
          },new Consumer<Throwable>() {
              @Override
              public void accept(Throwable throwable) throws Exception {
                  skipNextLoad = false;
                  // A fetchNextPage failure goes to onRetryFailure, which by default calls
                  // execute; a fetchPage failure goes to onFailure and so to handleLoadError.
                  if (isRefresh) {
                      onRetryFailure(throwable);
                  } else {
                      onFailure(throwable);
                  }

              }
          }, new Action() {
              @Override
              public void run() throws Exception {
                  skipNextLoad = false;
              }
          });
        // Checked again after subscribing; if the flag is set at this point, the new subscription
        // is disposed at once.
        if (skipNextLoad) {
            requestDisposable.dispose();
            return;//直接跳过请求步骤
        }
    }

    protected boolean shouldClearOnRefresh() {
        return true;
    }

    protected void onDataLoaded(List<V> list) {
        // Page 1 clears existing items unless shouldClearOnRefresh returns false. With pageSize
        // 20, a batch of 20 sets hasMore and shows an idle footer, a batch of 7 shows no-more, and
        // page then goes from 1 to 2.
        if (page == 1 && shouldClearOnRefresh()) {
            this.adapter.clearData();
        }
        if (!list.isEmpty())
            this.adapter.appendItems(list);

        if (list.size() < pageSize) {
          hasMore = false;

          loadingView.showNoMore();
        } else {
          hasMore = true;

          loadingView.showIdle();
        }

        if (this.adapter.getData().isEmpty()) {
          emptyView.showEmpty();

          emptyView.show();
        } else {
          emptyView.hide();
        }
        ++this.page;
      this.loading = false;
    }

    protected abstract Observable<List<V>> transformData(Observable<T> observable);

    protected void handleLoadError(Throwable throwable) {
        // Puts back the saved page: if page was 4 before execute reset it to 1, a failure sets it
        // to 4 again. With no items the empty view shows its abnormal state; otherwise a toast
        // appears and the list stays visible.
        this.page = this.previousPage;
        this.loading = false;
        this.showError(throwable);
        if (this.adapter.getData().isEmpty()) {
            emptyView.showAbnormal();
            emptyView.show();
        } else {
            ToastUtil.showToastRes(com.netease.newapp.common.R.string.netWorkErrorToast);
            emptyView.hide();
        }
        loadingView.showError();
    }

    /**
     * 网络访问出错时显示错误信息，例如吐司显示，建议使用ToastUtil
     */
    protected abstract void showError(Throwable throwable);

    @Override
    protected void onLazyLoad() {
        super.onLazyLoad();
        // Starts the first refresh on lazy load only when shouldAutoRefresh is false, because
        // BaseRefreshFragment already refreshes on view creation when it is true;
        // autoRefreshStarted limits this to once per instance.
        if (!shouldAutoRefresh() && !autoRefreshStarted) {
            this.autoRefreshStarted = true;
            this.startRefresh();
        }
    }

    public void scrollToTop() {
        if (recyclerView != null) {
            recyclerView.scrollToPosition(0);
        }
    }

    /**
     * Reselecting the tab runs a full refresh through startRefresh.
     */
    public void onTabReselected() {
        startRefresh();
    }

}
