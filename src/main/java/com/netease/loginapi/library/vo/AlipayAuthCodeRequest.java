/*
 * Sends an authorization code for token exchange; onPreSerialize rejects an empty code through
 * tellInvalidParam, then appends auth_code followed by the username parameter.
 */
package com.netease.loginapi.library.vo;

import android.text.TextUtils;

import com.netease.loginapi.library.BaseParam;

public class AlipayAuthCodeRequest extends BaseParam {

    private transient String authCode;

    public AlipayAuthCodeRequest(String authCode) {
        this.authCode = authCode;
    }

    @Override
    public void onPreSerialize() {
        super.onPreSerialize();
        if (TextUtils.isEmpty(authCode))
            tellInvalidParam("用于置换token的Alipay授权码为空");
        appendParameter("auth_code", authCode);
        appendUsername();
    }
}
