/*
 * Connects the web view's JavaScript bridge to WebChromeClient callbacks. Prompts the bridge
 * handles are confirmed and reported as consumed, console output is logged as errors, and a fully
 * loaded page tells the bridge it is ready.
 */
package com.netease.loginapi.ui;

import android.webkit.ConsoleMessage;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.netease.loginapi.NELog;

class JsChromeClient extends WebChromeClient {

    final ShareLoginWebView webView;

    JsChromeClient(ShareLoginWebView v) {
        webView = v;
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        NELog.e("jsbridge", consoleMessage.message());
        NELog.e("jsbridge", "linenubmer  is :\t" + consoleMessage.lineNumber());
        return false;
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        boolean ret = false;
        // The null check covers the time before setupWebView assigns bridge. Prompts the bridge
        // does not handle fall through to default WebChromeClient behaviour.
        if (webView.bridge != null && webView.bridge.handlePrompt(message)) {
            // jsbridge的调用
            result.confirm();
            ret = true;
        } else {
            ret = super.onJsPrompt(view, url, message, defaultValue, result);
        }
        return ret;
    }
    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        // Only a progress of exactly 100 triggers onPageReady, which receives the application
        // context rather than the view's own context.
        if (newProgress == 100 && webView.bridge != null) {
            webView.bridge.onPageReady(webView.getContext().getApplicationContext());
        }
    }

}
