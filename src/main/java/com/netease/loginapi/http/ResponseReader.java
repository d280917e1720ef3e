package com.netease.loginapi.http;

import com.netease.loginapi.expose.URSException;
import com.netease.urs.android.http.HttpResponse;

/** Turns a reply into the result class the comms builder wants. */
public interface ResponseReader {
    Object read(URSHttp.HttpCommsBuilder<?, ?> comms, HttpResponse resp) throws URSException;

    Object findBizError(HttpResponse resp) throws URSException;
}
