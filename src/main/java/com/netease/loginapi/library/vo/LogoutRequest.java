/*
 * Sends a logout for one token. onPreSerialize throws IO code 1003 when the token is empty, since
 * there is nothing to log out; otherwise it appends the token.
 */
package com.netease.loginapi.library.vo;

import android.text.TextUtils;

import com.netease.loginapi.expose.URSException;
import com.netease.loginapi.library.BaseParam;

public class LogoutRequest extends BaseParam {

    private transient String token;

    public LogoutRequest(String token) {
        super();
        this.token = token;
    }

    @Override
    public void onPreSerialize() {
        super.onPreSerialize();
        if (TextUtils.isEmpty(token))
            throw URSException.ofIO(1003, "token为空，无需执行注销");
        this.appendParameter("token", token);
    }
}
