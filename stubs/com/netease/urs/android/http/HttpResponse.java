// Stand-in for the login SDK's HTTP library com.netease.urs.android.http (outside code, not in the tree or a registry):
// a small replacement on HttpURLConnection with only the members the tree calls.
package com.netease.urs.android.http;

import com.netease.urs.android.http.message.BasicHttpHeader;
import com.netease.urs.android.http.protocol.StatusLine;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HttpResponse {
    private final HttpURLConnection connection;
    private final StatusLine statusLine;
    private final Header[] headers;

    HttpResponse(HttpURLConnection connection) throws IOException {
        this.connection = connection;
        this.statusLine = new StatusLine(connection.getResponseCode(), connection.getResponseMessage());
        List<Header> list = new ArrayList<Header>();
        for (Map.Entry<String, List<String>> e : connection.getHeaderFields().entrySet()) {
            if (e.getKey() != null) {
                for (String v : e.getValue()) {
                    list.add(new BasicHttpHeader(e.getKey(), v));
                }
            }
        }
        this.headers = list.toArray(new Header[list.size()]);
    }

    public StatusLine getStatusLine() {
        return statusLine;
    }

    public Header[] getAllHeaders() {
        return headers;
    }

    public String getResponseAsString(String charset) throws IOException {
        InputStream in = statusLine.getStatusCode() >= 400 ? connection.getErrorStream() : connection.getInputStream();
        if (in == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toString(charset);
    }

    public void close() {
        connection.disconnect();
    }
}
