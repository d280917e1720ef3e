/*
 * Base for the SDK's internal request callbacks that only trace the outcome: success or error is
 * written through Trace.p, tagged with the subclass's class. getContext gives URSdk's application
 * context for overriding subclasses.
 */
package com.netease.loginapi;

import android.content.Context;

import com.netease.loginapi.expose.URSException;
import com.netease.loginapi.http.AsyncHttpComms;
import com.netease.loginapi.http.URSHttp;
import com.netease.loginapi.util.Trace;

/** A callback of the SDK's own requests (no API caller to answer): logs the outcome. */
public abstract class AbstractAsyncCallback implements AsyncHttpComms.AsyncCommsCallback {

    @Override
    public void onSuccess(Object result, URSHttp.AsyncCommsBuilder builder, int requestCode, Object extraData) {
        Trace.p(getClass(), "success:%s", result);
    }

    @Override
    public void onError(URSException error, URSHttp.AsyncCommsBuilder builder, int requestCode, Object extraData) {
        Trace.p(getClass(), "error:%s", error);
    }

    protected Context getContext() {
        return URSdk.getContext();
    }
}
