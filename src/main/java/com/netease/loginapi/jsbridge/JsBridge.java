package com.netease.loginapi.jsbridge;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.WebView;

import com.netease.loginapi.NELog;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

public class JsBridge {
    private static final String TAG = JsBridge.class.getSimpleName();

    public interface MessageType {
        int WHAT_DISPATCH = 1000;
    }

    private static final String DISPATCH_PREFIX = "yixinjsbridge://dispatch/";
    private static final String JS_ASSET_PATH = "jsbridge/jsbridge.js";

    private Handler handler;
    private WebView webView;
    private String cachedScript;

    private JsBridge() {
    }

    public static JsBridge newInstance() {
        return new JsBridge();
    }

    /**
     * With no Handler attached, the pooled message is simply dropped.
     */
    private void sendToHandler(int requestId, String methodName, String paramString) {
        Message message = Message.obtain();
        message.what = MessageType.WHAT_DISPATCH;
        message.obj = new JsRpcMessage(requestId, methodName, paramString);
        if (handler != null)
            handler.sendMessage(message);
    }

    /**
     * Lines are joined without line breaks, so the script must not depend on them. On a read
     * error, whatever was read so far, possibly an empty string, is returned.
     */
    private static String readBridgeScript(Context context) {
        StringBuffer script = new StringBuffer();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(context.getResources().getAssets().open(JS_ASSET_PATH)));
            String line;
            while ((line = reader.readLine()) != null) {
                script.append(line);
            }
            reader.close();
        } catch (Exception e) {
            NELog.e(TAG, NELog.stackWriter(e));
        }
        return script.toString();
    }

    private void afterReady() {
    }

    private void dispatch(String url) {
        int requestId = -1;
        String methodName = null;
        String paramString = null;
        // The prefix is stripped, and the rest is decoded by PayloadDecoder before being parsed as
        // JSON.
        String content = url.substring(DISPATCH_PREFIX.length());
        try {
            content = new String(PayloadDecoder.decode(content));
            JSONObject json = new JSONObject(content);
            // A missing method or params field throws JSONException, which is logged, and
            // invokeFinish is then skipped.
            methodName = json.getString("method");
            paramString = json.getString("params");
            // 只分发 JSON-RPC 2.0 的调用
            if ("2.0".equals(json.getString("jsonrpc"))) {
                // A call without an id is still dispatched, with requestId -1.
                requestId = json.optInt("id", -1);
                sendToHandler(requestId, methodName, paramString);
            }
            // Calls that are not 2.0 are not dispatched, but the page is still told the invoke has
            // finished.
            evaluate("window.jsonRPC.invokeFinish()");
        } catch (JSONException e) {
            NELog.e(TAG, NELog.stackWriter(e));
        }
    }

    private void evaluate(String script) {
        if (webView != null) {
            webView.loadUrl("javascript:" + script);
        }
    }

    public void inject(Context context) {
        // The asset is read only once per instance. An empty result is read again on the next
        // inject.
        if (TextUtils.isEmpty(cachedScript))
            cachedScript = readBridgeScript(context);
        evaluate(cachedScript);
        evaluate("window.jsonRPC.ready();");
        afterReady();
    }

    public void attach(Handler handler, WebView webView) {
        this.handler = handler;
        this.webView = webView;
    }

    public void triggerEvent(String method, JSONObject params) {
        // The method name is placed raw inside single quotes, and params is placed as a JSON
        // literal.
        evaluate("window.jsonRPC.nativeEvent.Trigger('" + method + "'," + params.toString() + ")");
    }

    public void respond(JSONObject result, int id) {
        JSONObject resp = new JSONObject();
        try {
            resp.put("jsonrpc", "2.0");
            resp.put("id", id);
            // result is sent as a JSON string rather than a nested object, so the page must parse
            // it.
            resp.put("result", result.toString());
            evaluate("window.jsonRPC.onMessage(" + resp.toString() + ")");
        } catch (JSONException e) {
            NELog.e(TAG, NELog.stackWriter(e));

        }

    }

    public boolean handleUrl(String url) {
        if (TextUtils.isEmpty(url))
            return false;
        // Returning true tells the caller that a dispatch URL was consumed and should not be
        // loaded.
        final boolean should = url.startsWith(DISPATCH_PREFIX);
        if (should) {
            dispatch(url);
        }
        return should;
    }

    public void detach() {
        // After detach, evaluate and sendToHandler become no-ops until attach is called again.
        this.handler = null;
        this.webView = null;
    }

    public void triggerSimpleEvent(String method) {
        evaluate("window.jsonRPC.nativeEvent.Trigger2('" + method + "')");
    }

}
