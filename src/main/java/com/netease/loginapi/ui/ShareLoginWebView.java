/*
 * Hosts the shared-login page and talks to it through JsBridge. init must be called first: it
 * enables JavaScript, attaches the bridge with the JsMessageHandler, installs both clients, stores
 * the ready data, page type and listener, and loads the page. handleJsMessage records the message
 * id and forwards ticket choices and close requests to the listener. The notifyLogin methods reply
 * against that id, and detaching releases the handler and bridge.
 */
package com.netease.loginapi.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.netease.loginapi.NELog;
import com.netease.loginapi.http.tool.HttpUrlUtils;
import com.netease.loginapi.jsbridge.JsBridge;
import com.netease.loginapi.jsbridge.JsBridgeSetup;
import com.netease.loginapi.jsbridge.JsMessage;
import com.netease.loginapi.library.vo.ShareLoginViewParams;
import com.netease.loginapi.util.Trace;
import com.netease.urs.android.http.utils.parameter.ParameterSerializer;

import org.json.JSONException;

public class ShareLoginWebView extends WebView {
    private static final String TAG = "LoginWebView";

    private Handler jsHandler;

    /**
     * Id of the last selectTicket message, or the value passed to setMessageId; both login replies
     * are sent against this id.
     */
    private int messageId;

    // 传给页面dataready的数据
    private String readyData;

    private int pageType;

    JsBridge bridge;

    private ShareLoginListener listener;

    private WebChromeClient chromeClient;

    public ShareLoginWebView(Context context) {
        this(context, null);
    }

    public ShareLoginWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        jsHandler = new JsMessageHandler(this);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebView() {
        WebSettings webSettings = getSettings();
        webSettings.setJavaScriptEnabled(true);
        // 让jsbridge准备好
        JsBridgeSetup.prepare(this);
        this.bridge = JsBridge.getInstance();
        this.bridge.attach(jsHandler, this);
        this.chromeClient = new JsChromeClient(this);
        setWebChromeClient(chromeClient);
        setWebViewClient(new LoginWebViewClient(this));
    }

    /**
     * 处理前端发过来的业务消息
     */
    final void handleJsMessage(JsMessage message) {
        String method = message.method;
        if (method.equals("selectTicket")) {
            // 选择通行证
            String params = message.params;
            // The id is stored before parsing, so a ticket with malformed JSON still becomes the
            // message that later replies answer.
            messageId = message.id;
            NELog.d(TAG, params);
            try {
                org.json.JSONObject jo = new org.json.JSONObject(params);
                String ticket = jo.getString("ticket");
                NELog.d(TAG, "select ticket: " + ticket);
                listener.selectTicket(ticket);
            } catch (JSONException e) {
                NELog.e(TAG, NELog.stackWriter(e));
            }
        } else if (method.equals("close")) {
            listener.close();
        } else if (method.equals("closeWebView")) {
            listener.close();
        } else {
            NELog.d(TAG, "cannot find methiod: " + method);
        }
    }

    private void loadPage() {
        // A pageType above 1 maps to loginType 2, and anything else maps to 1; for example, 3
        // gives 2 and 0 gives 1.
        int loginType = pageType > 1 ? 2 : 1;
        String url = "https://sdk.reg.example/sharelg/view.do";
        url = HttpUrlUtils.appendQuery(url, ParameterSerializer.serialize(new ShareLoginViewParams(loginType)));
        Trace.p(TAG, url);
        loadUrl(url);
    }

    final void notifyDataReady() {
        // JSONObject.quote turns readyData into a JavaScript string literal; a null readyData
        // becomes the text null through String.valueOf first.
        String javaScript = "javascript:dataready(" + org.json.JSONObject.quote(String.valueOf(readyData)) + ")";
        NELog.d(TAG, javaScript);
        loadUrl(javaScript);
    }

    /**
     * 设置各种回调
     */
    public void init(String readyData, int pageType, ShareLoginListener listener) {
        // setupWebView runs before the fields are stored, and loadPage runs last, so the page
        // loads only after the listener and page type are set.
        setupWebView();
        this.readyData = readyData;
        this.pageType = pageType;
        this.listener = listener;
        loadPage();
    }

    /**
     * 通知登录失败
     */
    public void notifyLoginFail(int code, Object errorMsg) {
        org.json.JSONObject object = new org.json.JSONObject();
        try {
            object.put("code", code);
            if (errorMsg != null) {
                object.put("message", errorMsg.toString());
            }
            // The message key is left out when errorMsg is null, and the reply goes to the stored
            // messageId.
            this.bridge.sendResponse(object, messageId);
        } catch (JSONException e) {
            NELog.e(TAG, NELog.stackWriter(e));
        }
    }

    /**
     * 通知登录成功
     */
    public void notifyLoginSuccess() {
        org.json.JSONObject object = new org.json.JSONObject();
        try {
            object.put("code", 0);
            this.bridge.sendResponse(object, messageId);
        } catch (JSONException e) {
            NELog.e(TAG, NELog.stackWriter(e));
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Clearing queued messages and dropping the handler keeps any pending page message from
        // reaching handleJsMessage after detaching.
        if (this.jsHandler != null) {
            this.jsHandler.removeCallbacksAndMessages(null);
            this.jsHandler = null;
        }
        if (this.bridge != null) {
            this.bridge.release();
        }
        super.onDetachedFromWindow();
    }

    public void setMessageId(int messageId) {
        this.messageId = messageId;
    }

    /**
     * Both callbacks do nothing by default, so callers override only the ones they need.
     */
    public static class ShareLoginListener {
        public void close() {

        }

        public void selectTicket(String ticket) {

        }
    }
}
