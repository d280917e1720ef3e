/*
 * Sends asynchronous GET requests through the application's shared OkHttp client. A request is
 * built from a URL, optional query parameters, optional headers and an optional force-network
 * flag. enqueueRequest builds the call through buildCall, which first runs appendQueryParams, then
 * enqueues it with the caller's callback or a default one.
 */
package com.netease.newapp.common.network;

import android.text.TextUtils;

import com.netease.newapp.common.MyApplication;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpUtils {

    /**
     * Read once when the class loads, so the application component must exist before HttpUtils is
     * first used.
     */
    private static final OkHttpClient client = MyApplication.getInstance().getAppComponent().getOkHttpClient();

    public static Call getAsync(String url, List<Map.Entry<String, String>> parms, Callback callback) {
        return enqueueRequest(url, parms, null, false, callback);
    }

    public static Call enqueueRequest(String url, List<Map.Entry<String, String>> parms, List<Map.Entry<String, String>> headers, boolean noCache, Callback callback) {
        Call call = null;
        // A null or empty URL sends nothing and returns null, so callers must handle a null Call.
        if (!TextUtils.isEmpty(url)) {
            call = buildCall(url, parms, headers, noCache);
            // The default callback ignores failures and closes the response body, which OkHttp
            // needs in order to release the connection.
            call.enqueue(callback != null ? callback : new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {

                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    response.body().close();
                }

            });
        }
        return call;
    }

    private static Call buildCall(String url, List<Map.Entry<String, String>> parms, List<Map.Entry<String, String>> headers, boolean noCache) {
        url = appendQueryParams(url, parms);
        Request.Builder builder = new Request.Builder();
        if (headers != null && !headers.isEmpty()) {
            for (Map.Entry<String, String> header : headers) {
                // addHeader appends, so repeated names become several values instead of replacing
                // each other.
                builder = builder.addHeader(header.getKey(), header.getValue());
            }
        }
        if (noCache) {
            // FORCE_NETWORK skips the HTTP cache for this request.
            builder = builder.cacheControl(CacheControl.FORCE_NETWORK);
        }
        Request request = builder.url(url).get().build();
        return client.newCall(request);
    }

    public static String appendQueryParams(String url, List<Map.Entry<String, String>> parms) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        if (parms != null && !parms.isEmpty()) {
            // Example: /p?a=1 with (b,2) and (c,"") gives /p?a=1&b=2&, which is trimmed below to
            // /p?a=1&b=2. Entries with an empty key or value are skipped, and values are appended
            // as given.
            url += url.contains("?") ? "&" : "?";
            for (Map.Entry<String, String> param : parms) {
                String key = param.getKey();
                String value = param.getValue();
                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                    url += key + "=" + value + "&";
                }
            }
            if (url.endsWith("&")) {
                url = url.substring(0, url.length() - 1);
            }
        }
        return url;
    }
}
