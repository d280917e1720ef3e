/*
 * Holds the settings for one HTTP call that RequestTask executes: URL, string body, callback,
 * timeout, extra headers, method (POST by default) and content type.
 */
package com.netease.nrtc.base.http;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Scanner;

public final class HttpRequest {

    public static interface Callback {
        void onSuccess(String message);
        void onFailure(int code, String fail);
    }

    /**
     * Timeout in milliseconds, applied to both connect and read.
     */
    public int timeout = 3000;
    public HashMap<String, String> headers;
    String method = "POST";
    String contentType = "application/json;charset=utf-8";

    final String url;
    final String body;
    final Callback callback;

    public HttpRequest(String url, String body, Callback cb) {
        this.url = url;
        this.body = body;
        this.callback = cb;
    }

    /**
     * The \\A delimiter matches only at the start of input, so the whole stream comes back as one
     * token. An empty stream yields the empty string.
     */
    static String readStream(InputStream stream) {
        Scanner scanner = new Scanner(stream).useDelimiter("\\A");
        return scanner.hasNext() ? scanner.next() : "";
    }
}
