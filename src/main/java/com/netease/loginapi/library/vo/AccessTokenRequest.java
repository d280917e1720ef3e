/*
 * Builds the request that trades a third-party access token for a login. onPreSerialize validates
 * the held AuthAccessToken and then appends parameters: the auth_code form when target is 0, the
 * access_token form for any other target.
 */
package com.netease.loginapi.library.vo;

import android.text.TextUtils;

import com.netease.loginapi.expose.vo.AuthAccessToken;
import com.netease.loginapi.library.BaseParam;
import com.netease.loginapi.util.Commons;

/**
 * 用第三方的AccessToken进行登录的通用请求配置
 */
public class AccessTokenRequest extends BaseParam {

    protected transient AuthAccessToken accessToken;
    protected transient int target;

    public AccessTokenRequest(int target, AuthAccessToken accessToken) {
        this.accessToken = accessToken;
        this.target = target;
    }

    @Override
    public void onPreSerialize() {
        super.onPreSerialize();
        // An error already stored in the token is rethrown before any other check, so a failed
        // authorization surfaces as its own error rather than as the empty-token message.
        if (accessToken != null && accessToken.getError() != null)
            throw accessToken.getError();
        if (accessToken == null || !Commons.notEmpty(accessToken.getAccessToken()))
            tellInvalidParam("用于置换token的accessToken为空");
        // Example: target 0 sends only auth_code; target 13 sends target, access_token, username
        // and openid.
        if (target == 0) {
            appendParameter("auth_code", accessToken.getAccessToken());
        } else {
            appendParameter("target", target);
            appendParameter("access_token", accessToken.getAccessToken());
            appendUsername();
            if (target == 13) {
                if (TextUtils.isEmpty(accessToken.getOpenId()))
                    tellInvalidParam("微信登录的openid为空");
                appendParameter("openid", accessToken.getOpenId());
            }
        }
    }
}
