/*
 * Lists platform items in a wrapping flexbox grid with a footer, inside the refresh view supplied
 * by BaseRefreshFragment. onCreate injects PlatformPresenter2 and ImageLoader3 through
 * DaggerPlatformFragmentComponent, with this fragment as the view. execute asks the presenter to
 * load, and the result returns through onDataLoaded into the adapter. shouldAutoRefresh returns
 * true for the base class to read.
 */
package com.netease.newapp.ui.platform;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.netease.newapp.R;
import com.netease.newapp.common.MyApplication;
import com.netease.newapp.common.base.BaseRefreshFragment;
import com.netease.newapp.common.image.ImageLoader3;
import com.netease.newapp.tools.widget.recyclerview.BaseRecyclerAdapter;

import java.util.List;

import javax.inject.Inject;

public class PlatformFragment extends BaseRefreshFragment<List<BaseRecyclerAdapter.SectionItem>>
        implements PlatformContract2.PlatformView<List<BaseRecyclerAdapter.SectionItem>> {

    @Inject
    PlatformPresenter2 presenter;

    @Inject
    ImageLoader3 imageLoader;

    private RecyclerView recyclerView;
    private PlatformAdapter adapter;

    public static PlatformFragment newInstance() {
        PlatformFragment fragment = new PlatformFragment();
        return fragment;
    }

    /**
     * Injecting in onCreate sets the presenter before the fragment's view lifecycle begins.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DaggerPlatformFragmentComponent.builder().setAppComponent(MyApplication.getInstance().getAppComponent())
                .setPlatformModule(new PlatformModule2(this)).build().inject(this);
    }

    @Override
    protected boolean shouldAutoRefresh() {
        return true;
    }

    @Override
    public View createRefreshContent(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.platform_fragment, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.platformRecyclerView);
        // ROW with WRAP lays items left to right and starts a new line when a row is full.
        FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(getContext(), FlexDirection.ROW, FlexWrap.WRAP);
        recyclerView.setLayoutManager(flexboxLayoutManager);
        adapter = new PlatformAdapter(getContext(), true);

        // The RecyclerView is passed as the parent only for layout params, with attachToRoot
        // false, because the adapter attaches the footer itself.
        View footerView = inflater.inflate(R.layout.platform_footerview, recyclerView, false);
        adapter.addFooterView(footerView);

        adapter.attachTo(recyclerView);
        return view;
    }

    @Override
    public void execute() {
        // Bound to this fragment's lifecycle; results come back through onDataLoaded or onError
        // below.
        presenter.loadPlatforms(lifecycle);
    }

    @Override
    public void onDataLoaded(List<BaseRecyclerAdapter.SectionItem> data) {
        super.onDataLoaded(data);
        // The base class handles the result first, then the adapter's contents are replaced with
        // the new sections.
        adapter.setData(data);
    }

    @Override
    public void onError(Throwable e) {
        super.onError(e);
    }
}
