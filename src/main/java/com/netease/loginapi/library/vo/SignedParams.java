/*
 * Sends one signed string instead of the raw token. At serialization time the token and the
 * current millisecond time are packed into a query, signed with NEConfig.getKey(), and sent as
 * params2.
 */
package com.netease.loginapi.library.vo;

import com.netease.loginapi.NEConfig;
import com.netease.loginapi.library.BaseParam;
import com.netease.loginapi.util.QueryBuilder;
import com.netease.urs.android.http.utils.parameter.annotation.ParamKey;

/**
 * 提供签名方式的请求参数
 */
public class SignedParams extends BaseParam {

    private transient String token;

    // token=xxxxxxxxx & ctt=xxxxxxxxx 作为请求参数
    @ParamKey(name = "params2")
    private String signedParams;

    public SignedParams(String token) {
        super(true);
        this.token = token;
    }

    @Override
    public void onPreSerialize() {
        super.onPreSerialize();
        // ctt is read again on every call, so each serialization yields a fresh signed value.
        signedParams = new QueryBuilder()
                .addParam("token", token)
                .addParam("ctt", System.currentTimeMillis())
                .sign(NEConfig.getKey());
    }

}
