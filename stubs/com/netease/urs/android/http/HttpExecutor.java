// Stand-in for the login SDK's HTTP library com.netease.urs.android.http (outside code, not in the tree or a registry):
// a small replacement on HttpURLConnection with only the members the tree calls.
package com.netease.urs.android.http;

import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

/**
 * Opens an HttpURLConnection for each request and sets the config headers, then the extra headers.
 * It writes any entity body and returns the connection wrapped in an HttpResponse.
 */
public class HttpExecutor {
    private HttpConfig config;
    private final List<Header> extraHeaders = new ArrayList<Header>();

    public HttpExecutor(HttpConfig config) {
        this.config = config == null ? new HttpConfig() : config;
    }

    public HttpConfig getConfig() {
        return config;
    }

    public void setConfig(HttpConfig config) {
        this.config = config;
    }

    public HttpExecutor addExtraHeaders(List<Header> headers) {
        if (headers != null) {
            extraHeaders.addAll(headers);
        }
        return this;
    }

    public HttpResponse execute(HttpRequest request) throws IOException {
        HttpURLConnection c = (HttpURLConnection) request.getURL().openConnection();
        c.setRequestMethod(request.getMethod().name());
        c.setConnectTimeout(config.getConnectionTimeout());
        c.setReadTimeout(config.getSoTimeout());
        List<Header> headers = new ArrayList<Header>(config.getHeaders());
        headers.addAll(extraHeaders);
        for (Header h : headers) {
            c.setRequestProperty(h.getName(), h.getValue());
        }
        if (request.isHeaderPrint()) {
            Log.d("HttpExecutor", request.getMethod() + " " + request.getURL() + " " + headers);
        }
        HttpEntity entity = request.getHttpEntity();
        if (entity != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", entity.getContentType());
            if (entity.getContentEncoding() != null) {
                c.setRequestProperty("Content-Encoding", entity.getContentEncoding());
            }
            OutputStream out = c.getOutputStream();
            entity.writeTo(out);
            out.close();
        }
        return new HttpResponse(c);
    }
}
