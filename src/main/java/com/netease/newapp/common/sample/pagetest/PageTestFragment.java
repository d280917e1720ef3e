/*
 * Shows a paged list of news items on BaseRecyclerViewFragment. onCreate injects the repository
 * through a freshly built DaggerPageTestComponent, and fetchPage turns a page number into an
 * offset query on it. transformData unwraps each ApiResponse into its item list or fails, and
 * PageTestAdapter renders each item's title. fetchPage reads the injected repository, so injection
 * in onCreate has to happen before any page is fetched.
 */
package com.netease.newapp.common.sample.pagetest;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.gyf.barlibrary.ImmersionBar;
import com.netease.newapp.common.MyApplication;
import com.netease.newapp.common.R;
import com.netease.newapp.common.base.BaseRecyclerViewFragment;
import com.netease.newapp.common.data.Repository;
import com.netease.newapp.common.entity.NewsItemEntity;
import com.netease.newapp.common.network.retrofit.ApiResponse;
import com.netease.newapp.tools.widget.recyclerview.BaseHeaderFooterAdapter;
import com.netease.newapp.tools.widget.recyclerview.SmoothScrollLinearLayoutManager;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.util.List;

import javax.inject.Inject;

public class PageTestFragment extends BaseRecyclerViewFragment<ApiResponse<List<NewsItemEntity>>, NewsItemEntity> {

    @Inject
    Repository repository;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Builds a new component on each onCreate from the application's AppComponent and injects
        // repository immediately.
        DaggerPageTestComponent.builder().setCommonComponent(MyApplication.getInstance().getAppComponent()).build().injectFragment(this);
    }

    @Override
    protected boolean isViewCacheEnabled() {
        return true;
    }

    @Override
    protected void onLazyLoad(){
        super.onLazyLoad();
        // After the base lazy-load work, ImmersionBar gives the status bar this page's color and
        // makes the content fit system windows.
        ImmersionBar.with(this)
                .statusBarColor(R.color.status_bar_color_page1)
                .fitsSystemWindows(true).init();
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new SmoothScrollLinearLayoutManager(getContext());
    }

    @Override
    protected BaseHeaderFooterAdapter createAdapter() {
        return new PageTestAdapter(getContext());
    }

    @Override
    protected Observable<ApiResponse<List<NewsItemEntity>>> fetchNextPage(int page, int pageSize) {
        return null;
    }

    @Override
    protected Observable<ApiResponse<List<NewsItemEntity>>> fetchPage(int page, int pageSize) {
        // Pages count from 1: page 3 with pageSize 20 requests offset 40 and 20 items, and page 1
        // starts at offset 0.
        return repository.getNewsItems((page - 1) * pageSize, pageSize);
    }

    @Override
    protected Observable<List<NewsItemEntity>> transformData(Observable<ApiResponse<List<NewsItemEntity>>> listObservable) {
        return listObservable.map(new Function<ApiResponse<List<NewsItemEntity>>, List<NewsItemEntity>>() {
            @Override
            public List<NewsItemEntity> apply(ApiResponse<List<NewsItemEntity>> listf) throws Exception {
                // An unsuccessful response or one with null info becomes an error in the stream
                // instead of an emitted list; only a non-null list passes through.
                if (!listf.isSuccess() || listf.info == null) {
                    throw new Exception();
                }
                return listf.info;
            }
        });
    }

    @Override
    protected void showError(Throwable e) {
        Toast.makeText(getContext(), "refresh failed ", Toast.LENGTH_SHORT).show();
    }

    public static class PageTestAdapter extends BaseHeaderFooterAdapter {

        public PageTestAdapter(Context context) {
            super(context);
        }

        @Override
        protected RecyclerView.ViewHolder onCreateItem(ViewGroup parent, int viewType) {
            // Every view type gets the same item holder.
            return createHolder(parent, viewType);
        }

        @Override
        protected void onBindItem(RecyclerView.ViewHolder holder, int position) {
            bindItem((ItemViewHolder) holder, position);
        }


        protected ItemViewHolder createHolder(ViewGroup parent, int viewType) {
            ItemViewHolder holder = new ItemViewHolder(LayoutInflater
                    .from(context).inflate(R.layout.test_fragment_item, parent, false));

            return holder;
        }

        protected void bindItem(ItemViewHolder holder, int position) {

            // Items come from the base adapter untyped and are cast to NewsItemEntity.
            NewsItemEntity item = (NewsItemEntity) getItemAt(position);
            holder.titleView.setText(item.title);
        }


        static class ItemViewHolder extends RecyclerView.ViewHolder {
            TextView dragHandleView;
            TextView titleView;

            public ItemViewHolder(View view) {
                super(view);
                // The title goes into the view with id content in test_fragment_item.
                titleView = (TextView) view.findViewById(R.id.content);
                dragHandleView = (TextView) view.findViewById(R.id.dragView);
            }
        }
    }

}
