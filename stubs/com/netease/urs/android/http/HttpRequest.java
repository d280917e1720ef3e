// Stand-in for the login SDK's HTTP library com.netease.urs.android.http (outside code, not in the tree or a registry):
// a small replacement on HttpURLConnection with only the members the tree calls.
package com.netease.urs.android.http;

import java.net.MalformedURLException;
import java.net.URL;

public abstract class HttpRequest {
    private final URL url;
    private final HttpMethod method;
    private boolean headerPrint;

    protected HttpRequest(String url, HttpMethod method) {
        try {
            this.url = new URL(url);
        } catch (MalformedURLException e) {
            throw new InvalidUrlException(e);
        }
        this.method = method;
    }

    public URL getURL() {
        return url;
    }

    public HttpMethod getMethod() {
        return method;
    }

    /** The executor logs the request headers of this request. */
    public HttpRequest enableHeaderPrint() {
        headerPrint = true;
        return this;
    }

    boolean isHeaderPrint() {
        return headerPrint;
    }

    HttpEntity getHttpEntity() {
        return null;
    }
}
