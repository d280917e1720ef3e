/*
 * Full-screen page that loads one URL in an UpWebview, with a navigation-bar title, a
 * pull-to-refresh layout used only as a loading indicator, and an optional share button. The
 * static starters pass the URL and flags as Intent extras, which onCreate reads before wiring the
 * page and error listeners. Those listeners stop the spinner and keep title and url in step with
 * the page that the share button sends. onDestroy hands cleanup to UpWebview.clearAndRelease.
 */
package com.netease.newapp.common.web;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.netease.newapp.common.NavigationBar;
import com.netease.newapp.common.R;
import com.netease.newapp.common.base.BaseActivity;
import com.netease.newapp.common.storage.preference.AppSettings;
import com.netease.newapp.sink.navigation.ActivityLauncher;
import com.netease.newapp.sink.share.ShareConstant;
import com.netease.newapp.sink.share.ShareExtraEntity;
import com.netease.newapp.tools.widget.view.CustomSwipeRefreshLayout;

/**
 * webview页面
 *
 */

public class WebViewActivity extends BaseActivity {

    private UpWebview webView;
    private NavigationBar navigationBar;
    private ImageView moreButton;
    private ImageView shadowView;
    private CustomSwipeRefreshLayout refreshLayout;

    private String url;
    private String title;
    /**
     * onCreate overwrites this initializer with a default of false whenever an Intent exists, so
     * startWebView and startWebViewWithShadow hide the more button, and only startWebViewWithMore
     * with true shows it.
     */
    private boolean showMore = true;
    private boolean needShadow = false;

    public static void startWebView(Context context, String webUrl) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", webUrl);
        context.startActivity(intent);
    }

    public static void startWebViewWithShadow(Context context, boolean needShadow, String webUrl) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", webUrl);
        intent.putExtra("needShadow", needShadow);
        context.startActivity(intent);
    }

    public static void startWebViewWithMore(Context context, String webUrl, boolean isShowMore) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", webUrl);
        intent.putExtra("isShowMore", isShowMore);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // enableSlowWholeDocumentDraw must run before any WebView is created in the process, so it
        // comes before setContentView, which inflates the layout's UpWebview; it lets the whole
        // page be drawn rather than just the visible part.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            WebView.enableSlowWholeDocumentDraw();
        }
        super.setContentView(R.layout.webview_activity);
        webView = (UpWebview) findViewById(R.id.webView);
        // Colour 0 is fully transparent, so the layout behind the view shows through while the
        // page loads.
        webView.setBackgroundColor(0);

        navigationBar = (NavigationBar) findViewById(R.id.titleBar);

        refreshLayout = (CustomSwipeRefreshLayout) findViewById(R.id.webView_refresh);
        // The refresh spinner starts at once as a load indicator and is stopped by the finish or
        // error callback below.
        refreshLayout.setRefreshing(true);
        moreButton = (ImageView) findViewById(R.id.ivMore);

        shadowView = (ImageView) findViewById(R.id.imageShadow);

        if (getIntent() != null) {
            url = getIntent().getStringExtra("url");
            title = getIntent().getStringExtra("title");
            showMore = getIntent().getBooleanExtra("isShowMore", false);
            needShadow = getIntent().getBooleanExtra("needShadow", false);
        }
        // The shadow image appears only when the caller asked for it and
        // AppSettings.isDayNightMode() is true; otherwise it keeps the visibility set in the
        // layout.
        if (needShadow && AppSettings.isDayNightMode()) {
            shadowView.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
        if (!TextUtils.isEmpty(title)) {
            navigationBar.setTitle(title);
        }
        if (!showMore) {
            moreButton.setVisibility(View.GONE);
        }

        webView.setListener(new UpWebview.PageListener() {
            // Returning false lets the WebView load every clicked link itself, so navigation stays
            // inside this activity.
            @Override
            public boolean shouldOverrideUrl(WebView webView, String s) {
                return false;
            }

            @Override
            public void onPageFinished(WebView webView, String s) {
                // Takes title and url from the page actually shown, so after in-page navigation
                // the share button sends the current address rather than the starting one.
                title = webView.getTitle();
                url = webView.getUrl();
                if (!TextUtils.isEmpty(title)) {
                    navigationBar.setTitle(title);
                }
                if (refreshLayout != null && refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                    // Disabling the layout after the first load stops later pull-to-refresh
                    // gestures; the error listener does the same.
                    refreshLayout.setEnabled(false);
                }
            }
        });
        webView.setErrorListener(view -> {
            if (refreshLayout != null && refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(false);
                refreshLayout.setEnabled(false);
            }
        });
        moreButton.setOnClickListener(v -> {
            ShareExtraEntity entity = new ShareExtraEntity();
            entity.shareFrom = ShareConstant.ShareFrom.FROM_OTHER_PAGE;
            entity.shareWebUrl = url;
            ActivityLauncher.startActivity(WebViewActivity.this, "com.netease.newapp.SHARE_ACTION", entity);
        });
    }

    @Override
    protected void onDestroy() {
        // clearAndRelease wipes all app cookies and the WebView cache each time this activity is
        // destroyed.
        super.onDestroy();
        if (webView != null) {
            webView.clearAndRelease();
        }
    }
}
