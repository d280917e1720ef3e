/*
 * Strips three built-in JavaScript interface names from a WebView, and only on Android versions
 * from API 11 up to below API 17.
 */
package com.netease.loginapi.jsbridge;

import android.annotation.TargetApi;
import android.os.Build;
import android.webkit.WebView;

import com.netease.loginapi.NELog;

public class WebViewCompat {
    private static final String TAG=WebViewCompat.class.getSimpleName();

    public final static void removeUnsafeInterfaces(WebView webView){
        // removeJavascriptInterface exists only from API 11. From API 17 on, only annotated
        // methods are exposed to JavaScript.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1){
            // remove js interfaces to make it more safe
            removeJsInterfaces(webView);
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private final static void removeJsInterfaces(WebView webView){
        //remove the js interfaces
        try {
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
            webView.removeJavascriptInterface("accessibility");
            webView.removeJavascriptInterface("accessibilityTraversal");
        } catch (Throwable e) {
            NELog.e(TAG, NELog.stackWriter(e));
        }
    }
}
