// Stand-in for the login SDK's HTTP library com.netease.urs.android.http (outside code, not in the tree or a registry):
// a small replacement on HttpURLConnection with only the members the tree calls.
package com.netease.urs.android.http.entity;

import com.netease.urs.android.http.NameValuePair;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public class UrlEncodedFormEntity extends StringEntity {
    public UrlEncodedFormEntity(List<NameValuePair> pairs, String charset) {
        super(encode(pairs, charset), "application/x-www-form-urlencoded", charset);
    }

    static String encode(List<NameValuePair> pairs, String charset) {
        StringBuilder sb = new StringBuilder();
        try {
            for (NameValuePair p : pairs) {
                if (sb.length() > 0) {
                    sb.append(
"&");
                }
                sb.append(URLEncoder.encode(p.getName(), charset == null ? "utf-8" : charset)).append("=")
                        .append(URLEncoder.encode(p.getValue() == null ? "" : p.getValue(), charset == null ? "utf-8" : charset));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalArgumentException(e);
        }
        return sb.toString();
    }
}
