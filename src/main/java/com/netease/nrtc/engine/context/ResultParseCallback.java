/*
 * Turns the outcome of an HTTP request into one ResultCallback.onResult call, and does nothing
 * when no callback is set. A failure passes its code and message straight through. A success body
 * is parsed as JSON, and its "code" field decides the result.
 */
package com.netease.nrtc.engine.context;

import com.netease.nrtc.base.http.HttpRequest;
import com.netease.nrtc.engine.rawapi.ResultCallback;

import org.json.JSONException;
import org.json.JSONObject;

final class ResultParseCallback implements HttpRequest.Callback {

    final ResultCallback callback;
    final ConfigHolder holder;

    ResultParseCallback(ConfigHolder holder, ResultCallback callback) {
        super();
        this.holder = holder;
        this.callback = callback;
    }

    @Override
    public final void onFailure(int code, String message) {
        if (this.callback != null) {
            this.callback.onResult(code, message);
        }

    }

    @Override
    public final void onSuccess(String response) {
        try {
            JSONObject json = new JSONObject(response);
            // A missing code reads as -1, which takes the error branch. For example, {"code":200}
            // yields (200, "success").
            int code = json.optInt("code", -1);
            if (this.callback != null) {
                if (code == 200) {
                    this.callback.onResult(200, "success");
                } else {
                    this.callback.onResult(code, json.optString("errmsg"));
                }
            }
        } catch (JSONException e) {
            // A body that does not parse is reported as code 400, with the raw body as the
            // message.
            e.printStackTrace();
            if (this.callback != null) {
                this.callback.onResult(400, response);
            }
        }

    }

}
