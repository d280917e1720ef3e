/*
 * Bridge object for a WebView's JavaScript that turns JS error JSON into crash reports tagged
 * "js". getInstance registers one bridge per view in a static map and records, at that moment, the
 * calling thread's stack and the view's content description. reportJSException drops an immediate
 * repeat and formats the error through parseJsError, which also stores the JS stack. It then joins
 * JS stack, message and Java stack, and passes the result to CrashHandler for asynchronous
 * sending.
 */
package com.netease.nis.bugrpt.crash.JS;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.netease.nis.bugrpt.CrashHandler;
import com.netease.nis.bugrpt.crash.CrashKind;

import java.util.WeakHashMap;

import org.json.JSONObject;

public class H5JavaScriptInterface {

    /**
     * Views are weak keys, so a destroyed screen's view and its context can be collected.
     */
    private static WeakHashMap<WebView, H5JavaScriptInterface> instancesByView = new WeakHashMap<>();

    private String lastException = "";

    private String javaStack = "";

    private String webDescription = "";

    private String jsStack = "";

    private Thread thread = null;

    private H5JavaScriptInterface () {
        javaStack = null;
        webDescription = null;
        jsStack = null;
    }

    public static H5JavaScriptInterface getInstance(WebView view) {
        // Returns null for a view that is already registered, so callers must check for null
        // before using the result.
        if (instancesByView.containsKey(view)) {
            return null;
        }

        H5JavaScriptInterface instance = new H5JavaScriptInterface();
        instancesByView.put(view, instance);
        // The Java stack comes from the thread that registers the bridge, not from the thread
        // active when an error arrives.
        instance.thread = Thread.currentThread();
        instance.javaStack = stackTraceOf(instance.thread);
        instance.webDescription = describeView(view);
        new StringBuilder("mjavaStackTrace:").append(instance.javaStack);
        new StringBuilder("mwebdescription:").append(instance.webDescription);
        return instance;
    }

    private static String stackTraceOf(Thread thread) {
        if (thread == null) {
            return "";
        }

        StringBuilder sb = new StringBuilder();
        sb.append("\n");

        // Skips the first two frames and any frame containing "bugrpt"; the result always starts
        // with a newline.
        int count = 2;
        while (count < thread.getStackTrace().length) {
            String item = thread.getStackTrace()[count].toString();
            if (!item.contains("bugrpt")) {
                sb.append(item).append("\n");
            }
            ++count;
        }

        return sb.toString();
    }

    private static String describeView(WebView view) {
        // Concatenation turns a null description into the text "null".
        return "" + view.getContentDescription();
    }

    /**
     * Returns "" for null, empty or unparseable input, or when any lookup throws. jsStack is set
     * partway through, so a later failure can leave it updated while the result is "".
     */
    private String parseJsError(String content) {
        String result = "";
        if (content == null || content.length() <= 0) {
            return result;
        }

        StringBuilder sb = new StringBuilder("");
        try {
            JSONObject js = new JSONObject(content);
            sb.append("[projectRoot] = " + js.getString("projectRoot") + "\n");
            sb.append("[context] = " + js.getString("context") + "\n");
            sb.append("[url] = " + js.getString("url") + "\n");
            sb.append("[userAgent] = " + js.getString("userAgent") + "\n");
            sb.append("[language] = " + js.getString("language") + "\n");
            sb.append("[name] = " + js.getString("name") + "\n");
            // Kept out of the returned text; reportJSException puts it in front of the message.
            jsStack = js.getString("stacktrace") + "\n";

            sb.append("[file] = " + js.getString("file") + "\n");
            sb.append("[lineNumber] = " + Long.toString(js.getLong("lineNumber")) + "\n");
            sb.append("[columnNumber]  = " + Long.toString(js.getLong("columnNumber")) + "\n");
            result = sb.toString();
        } catch (Exception e) {
        }
        return result;
    }

    @JavascriptInterface
    public void printLog(String str) {

    }

    @JavascriptInterface
    public void reportJSException(String error) {
        // Only back-to-back identical strings are dropped: errors A, B, A are all reported.
        if (error == null || (lastException != null && lastException.equals(error))) {
            return;
        }
        // Stored before parsing, so even an unparseable string suppresses its own immediate
        // repeat.
        lastException = error;

        try {
            String message = parseJsError(lastException);
            if (!message.equals("")) {
                StringBuilder contentBuilder = new StringBuilder();
                contentBuilder.append(jsStack).append(message)
                .append("javaStack:").append(javaStack);
                // Type "exception" makes both isUserLog and isCatchedException false, so the
                // sender counts this as a crash.
                CrashKind kind = new CrashKind(contentBuilder.toString())
                    .setTag("js").setExceptionType("exception");
                CrashHandler.getInstance().asySendReportToServer(kind);
            }
        } catch (Exception e) {
        }
    }
}
