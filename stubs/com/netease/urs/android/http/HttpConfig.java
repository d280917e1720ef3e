// Stand-in for the login SDK's HTTP library com.netease.urs.android.http (outside code, not in the tree or a registry):
// a small replacement on HttpURLConnection with only the members the tree calls.
package com.netease.urs.android.http;

import com.netease.loginapi.http.security.RequestSigner;
import com.netease.urs.android.http.message.BasicHttpHeader;

import java.util.ArrayList;
import java.util.List;

public class HttpConfig {
    private String charset = "utf-8";
    private final List<Header> headers = new ArrayList<Header>();
    private int connectionTimeout;
    private int soTimeout;

    public HttpConfig setCharset(String charset) {
        this.charset = charset;
        return this;
    }

    public String getCharset() {
        return charset;
    }

    public HttpConfig addHeader(String name, String value) {
        headers.add(new BasicHttpHeader(name, value));
        return this;
    }

    List<Header> getHeaders() {
        return headers;
    }

    public HttpConfig setConnectionTimeout(int millis) {
        this.connectionTimeout = millis;
        return this;
    }

    int getConnectionTimeout() {
        return connectionTimeout;
    }

    public HttpConfig setSoTimeout(int millis) {
        this.soTimeout = millis;
        return this;
    }

    int getSoTimeout() {
        return soTimeout;
    }

    public HttpConfig setRequestSigner(RequestSigner signer) {
        return this;
    }
}
