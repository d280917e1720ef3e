/*
 * Static helpers for request URLs. buildUrl asks DefaultURLBuilder for the HTTPS or the plain form
 * of a URL, depending on NEConfig.https(). toQueryString joins parameter pairs into an
 * '&'-separated string, and appendQuery attaches that string to a URL with the right separator.
 */
package com.netease.loginapi.http.tool;

import com.netease.loginapi.NEConfig;
import com.netease.loginapi.http.impl.DefaultURLBuilder;
import com.netease.urs.android.http.HttpRequest;
import com.netease.urs.android.http.NameValuePair;
import com.netease.urs.android.http.utils.StringUtils;

import java.util.Collection;

/**
 * http api 构建工具
 */
public class HttpUrlUtils {

    public static String buildUrl(String url) {
        return NEConfig.https() ? new DefaultURLBuilder().getHttpsURL(url) : new DefaultURLBuilder().getURL(url);
    }

    public static String appendQuery(String url, Collection<NameValuePair> params) {
        //基本地址加入请求参数
        String parasStr = toQueryString(params);
        if (!StringUtils.isEmpty(parasStr)) {
            if (url.contains("&") || url.contains("?")) {
                url += ("&" + parasStr);
            } else if (!url.contains("?")) {
                url += ("?" + parasStr);
            }
            // URL已带参数时用'&'连接，比如: http://a.b.c/d?e=1
        }
        return url;
    }

    public static String toQueryString(Collection<NameValuePair> params) {
        if (params != null) {
            String[] array = new String[params.size()];
            int i = 0;
            for (NameValuePair p : params) {
                // Names and values are concatenated exactly as they are, with no URL encoding.
                array[i++] = p.getName() + "=" + p.getValue();
            }
            return StringUtils.join("&", array);
        }
        // A null collection gives null rather than an empty string.
        return null;
    }

    public static void applyRequest(HttpRequest request, String name, Object value) {
        switch (request.getMethod()) {
            case GET:
                break;
            case POST:
                break;
        }
    }

}
