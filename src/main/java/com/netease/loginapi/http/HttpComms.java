/*
 * Besides read(), it exposes the lower steps: execute sends a ready HttpRequest, get and post
 * build one from name-value pairs or an entity, setHttpConfig and getHttpExecutor reach the
 * underlying client, and each request method may throw URSException.
 */
package com.netease.loginapi.http;

import com.netease.loginapi.expose.URSException;
import com.netease.urs.android.http.HttpConfig;
import com.netease.urs.android.http.HttpEntity;
import com.netease.urs.android.http.HttpExecutor;
import com.netease.urs.android.http.HttpMethod;
import com.netease.urs.android.http.HttpRequest;
import com.netease.urs.android.http.HttpResponse;
import com.netease.urs.android.http.NameValuePair;

import java.util.List;

/** A blocking HTTP exchange with the URS server; read() sends the parameters and decodes the reply. */
public interface HttpComms {
    HttpResponse execute(HttpRequest request) throws URSException;

    HttpResponse get(String uri, List<NameValuePair> nameValuePairs) throws URSException;

    HttpExecutor getHttpExecutor();

    HttpResponse post(String uri, HttpEntity entity) throws URSException;

    <T> T read(HttpMethod method, String path, Object param) throws URSException;

    void setHttpConfig(HttpConfig config);
}
