/*
 * Logs every message, then passes messages whose what is 1000 to the web view's handleJsMessage,
 * casting obj to JsMessage; other values only produce the log line.
 */
package com.netease.loginapi.ui;

import android.os.Handler;
import android.os.Message;

import com.netease.loginapi.NELog;
import com.netease.loginapi.jsbridge.JsMessage;

class JsMessageHandler extends Handler {

    final ShareLoginWebView webView;

    JsMessageHandler(ShareLoginWebView webView) {
        this.webView = webView;
    }

    @Override
    public void handleMessage(Message msg) {
        NELog.d("LoginWebView", "handle js message");
        switch (msg.what) {
            case 1000:
                webView.handleJsMessage((JsMessage) msg.obj);
                break;
        }
    }

}
