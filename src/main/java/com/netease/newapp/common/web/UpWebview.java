/*
 * WebView subclass that applies one fixed configuration in every constructor and routes page
 * events to optional listeners. initWebView installs a chrome client that turns JavaScript alerts
 * into native dialogs, and a WebViewClient whose callbacks read the listener fields each time they
 * fire, so listeners can be set or replaced after construction and a null field falls back to
 * default behaviour. clearAndRelease undoes this setup when the host is done, and scroll changes
 * are forwarded to the ScrollListener.
 */
package com.netease.newapp.common.web;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.http.SslError;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.netease.newapp.common.R;

import timber.log.Timber;

/**
 * WebView基类
 *
 */

public class UpWebview extends WebView {
    private PageListener listener;
    private ScrollListener scrollListener;
    private ErrorListener errorListener;
    /**
     * Read by initWebView; only the three-argument constructor can turn it off through the
     * isNeedUserAgent attribute, so the other constructors always append the user-agent suffix.
     */
    private boolean needUserAgent = true;

    public UpWebview(Context context) {
        super(context);
        initWebView();
    }

    public UpWebview(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWebView();
    }

    public UpWebview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // needUserAgent has to be assigned before initWebView runs, because the user-agent string
        // is built inside it; the TypedArray is recycled only afterwards.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.UpWebview);
        needUserAgent = typedArray.getBoolean(R.styleable.UpWebview_isNeedUserAgent, true);
        initWebView();
        typedArray.recycle();
    }

    public void setListener(PageListener listener) {
        this.listener = listener;
    }

    public void setErrorListener(ErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    public void setUpWebViewScrollChangeListener(ScrollListener scrollChangeListener) {
        scrollListener = scrollChangeListener;
    }

    private void initWebView() {
        setLayerType(View.LAYER_TYPE_HARDWARE, null);
        WebChromeClient mWebChromeClient = new WebChromeClient() {
            // Returning true claims the alert, so the page waits until result.confirm() is called;
            // the non-cancelable dialog leaves OK as its only exit, which guarantees that confirm
            // happens.
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setTitle("Alert");
                builder.setMessage(message);
                builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        result.confirm();
                    }
                });
                builder.setCancelable(false);
                builder.create().show();
                return true;
            }
        };
        setWebChromeClient(mWebChromeClient);
        WebViewClient client = new WebViewClient() {
            // A PageListener alone decides whether the WebView skips loading the URL; without one
            // the default WebViewClient result is returned.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean shouldOverride = false;
                if (listener != null) {
                    shouldOverride = listener.shouldOverrideUrl(view, url);
                } else {
                    Timber.d(url);
                    shouldOverride = super.shouldOverrideUrlLoading(view, url);
                }
                return shouldOverride;
            }

            // All three error callbacks (request-based, HTTP-status and legacy code-based) report
            // to the same ErrorListener before default handling, so the listener gets the view but
            // no detail about the failure.
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                if (errorListener != null) {
                    errorListener.onError(view);
                }
                super.onReceivedError(view, request, error);
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                if (errorListener != null) {
                    errorListener.onError(view);
                }
                super.onReceivedHttpError(view, request, errorResponse);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                if (errorListener != null) {
                    errorListener.onError(view);
                }
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageCommitVisible(WebView view, String url) {
                super.onPageCommitVisible(view, url);
            }

            // The listener hears about the finished page before the base class does, so it can
            // read the loaded title and URL from the view.
            @Override
            public void onPageFinished(WebView view, String url) {
                if (listener != null) {
                    listener.onPageFinished(view, url);
                }
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                           SslError error) {
                // 证书错误时不再继续加载
                handler.cancel();
            }

        };
        setWebViewClient(client);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setSupportZoom(true);
        // Overview mode, together with the wide viewport set further down, zooms pages out to fit
        // the screen width.
        settings.setLoadWithOverviewMode(true);
        // LOAD_NO_CACHE makes every load bypass the HTTP cache and go to the network.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setTextSize(WebSettings.TextSize.NORMAL);
        settings.setAllowFileAccess(true);
        settings.setUseWideViewPort(true);
        settings.setDomStorageEnabled(true);
        settings.supportMultipleWindows();
        settings.setDatabaseEnabled(true);
        if (needUserAgent) {
            // Keeps the default user-agent string and appends the token a16up after a space.
            String ua = settings.getUserAgentString() + " a16up";
            settings.setUserAgentString(ua);
        }

        // setMixedContentMode exists only from API 21, hence the version guard; compatibility mode
        // lets HTTPS pages load some HTTP subresources.
        if (Build.VERSION.SDK_INT >= 21) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
    }

    public interface PageListener {
        boolean shouldOverrideUrl(WebView webView, String url);

        void onPageFinished(WebView view, String url);
    }

    public interface ScrollListener {
        void onScroll(int l, int t, int oldl, int oldt);
    }

    public interface ErrorListener {
        void onError(WebView view);
    }

    /**
     * Removes cookies from the process-wide CookieManager, so every WebView in the app loses them,
     * and the sync pushes the removal to storage. Detaching both clients stops callbacks from
     * reaching the listeners, and clearCache(true) also deletes the disk cache.
     */
    public void clearAndRelease() {
        // CookieSyncManager.getInstance() fails unless createInstance has run first, so this call
        // has to come before the sync.
        CookieSyncManager.createInstance(getContext());
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
        CookieSyncManager.getInstance().sync();
        setWebChromeClient(null);
        setWebViewClient(null);
        WebSettings webSettings = getSettings();
        webSettings.setJavaScriptEnabled(false);
        clearCache(true);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * Forwards the new and old scroll offsets only after the base class has updated its own scroll
     * state.
     */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null ) {
            scrollListener.onScroll(l, t, oldl, oldt);
        }
    }
}
