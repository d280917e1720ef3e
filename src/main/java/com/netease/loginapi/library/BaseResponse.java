package com.netease.loginapi.library;

import com.netease.loginapi.annotation.SerializedKey;
import com.netease.loginapi.expose.URSException;
import com.netease.urs.android.http.Header;

/** A URS reply: result code and message (JSON keys retCode, retDesc), and the reply headers. */
public class BaseResponse {
    @SerializedKey("retCode")
    private int code;

    @SerializedKey("retDesc")
    private String message;

    private transient Header[] responseHeaders;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /** Called by the readers once the reply is decoded and its code accepted. */
    public void onResponseDecoded() throws URSException {
    }

    public void setResponseHeaders(Header[] headers) {
        this.responseHeaders = headers;
    }

    public Header findFirstHeader(String name) {
        if (responseHeaders != null) {
            for (Header h : responseHeaders) {
                if (name.equalsIgnoreCase(h.getName())) {
                    return h;
                }
            }
        }
        return null;
    }
}
