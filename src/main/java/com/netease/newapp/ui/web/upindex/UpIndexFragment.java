/*
 * Fragment that shows a game's up-index web page in an UpWebview, with pull-to-refresh turned off.
 * onCreate injects the presenter through DaggerUpIndexComponent and reads gameId from the
 * arguments. createRefreshContent appends that id to the page address as the id query parameter.
 * The SimpleCallback methods are empty, and the web view is released in onDestroy.
 */
package com.netease.newapp.ui.web.upindex;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.netease.newapp.R;
import com.netease.newapp.common.MyApplication;
import com.netease.newapp.common.base.BaseRefreshFragment;
import com.netease.newapp.common.web.UpWebview;

import javax.inject.Inject;

public class UpIndexFragment extends BaseRefreshFragment implements UpIndexContract.UpIndexView {
    /**
     * Set by UpIndexMembersInjector during the inject call in onCreate; it must not be private so
     * that injector can write it.
     */
    @Inject
    UpIndexPresenter presenter;

    private int gameId;
    private UpWebview webView;

    /**
     * The id is kept in the arguments Bundle, so it is restored with the fragment after
     * recreation.
     */
    public static UpIndexFragment newInstance(int gameId){
     UpIndexFragment fragment = new UpIndexFragment();
     Bundle args = new Bundle();
     args.putInt("gameId",gameId);
     fragment.setArguments(args);
     return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Builds a component from the application's AppComponent and a module that wraps this
        // fragment as the view, then injects presenter.
        DaggerUpIndexComponent.builder()
            .appComponent(MyApplication.getInstance().getAppComponent())
            .upIndexModule(new UpIndexModule(this))
            .build().inject(this);
        // Without arguments, gameId stays 0 rather than the activity's -1 default.
        if (getArguments()!=null){
            gameId = getArguments().getInt("gameId");
        }
    }

    @Override
    public View createRefreshContent(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.artical_detail_fragment, container, false);
        webView = (UpWebview) view.findViewById(R.id.webView);
        // Color 0 is fully transparent, so whatever lies behind the WebView shows where the page
        // has no background.
        webView.setBackgroundColor(0);
        // The version check keeps this call off devices older than Lollipop, where the method does
        // not exist.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            WebView.enableSlowWholeDocumentDraw();
        }
        // With the gesture disabled and shouldAutoRefresh returning false, the page is loaded only
        // by the loadUrl call below.
        swipeRefreshLayout.setEnabled(false);
        webView.setListener(new UpWebview.PageListener() {
            @Override
            public boolean shouldOverrideUrl(WebView view, String url) {
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
            }
        });
        webView.loadUrl(System.getProperty("newapp.server", "http://game.example/") + "zoo/zookeeper/hybird/special/2017/up-bate2/up-value.html?id="+gameId);
        return view;
    }

    @Override
    protected boolean shouldAutoRefresh() {
        return false;
    }

    @Override
    public void execute() {

    }

    @Override
    public void onFailure(Throwable e) {

    }

    @Override
    public void onDataLoaded(Object data) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // webView is null if the content view was never created; in that case the release is
        // skipped.
        if (webView!=null){
            webView.clearAndRelease();
        }
    }
}
