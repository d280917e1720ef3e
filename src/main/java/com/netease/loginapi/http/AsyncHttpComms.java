/*
 * The request methods return nothing, so results arrive through a callback such as
 * AsyncCommsCallback, together with the builder, a result code and a tag; get takes a
 * Parameterizable or name-value pairs, while post and request take any Object.
 */
package com.netease.loginapi.http;

import com.netease.loginapi.expose.URSException;
import com.netease.urs.android.http.HttpMethod;
import com.netease.urs.android.http.NameValuePair;
import com.netease.urs.android.http.utils.parameter.library.Parameterizable;

import java.util.List;

public interface AsyncHttpComms {

    interface AsyncCommsCallback {

        void onSuccess(Object result, URSHttp.AsyncCommsBuilder builder, int resultCode, Object tag);

        void onError(URSException e, URSHttp.AsyncCommsBuilder builder, int resultCode, Object tag);
    }

    void get(String url, Parameterizable parameterizable);

    void get(String url, List<NameValuePair> nameValuePairs);

    void post(String url, Object param);

    void request(HttpMethod method, String url, Object param);
}
