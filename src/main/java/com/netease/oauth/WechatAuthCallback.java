/*
 * Continues WeChat sign-in after the token request. On success the open id and access token go to
 * the login API's mob-token exchange. On failure nothing is retried: only the error message is
 * shown as a toast through the NEOauth given at construction.
 */
package com.netease.oauth;

import com.netease.loginapi.NELoginAPIFactory;
import com.netease.loginapi.expose.URSException;
import com.netease.loginapi.http.AsyncHttpComms;
import com.netease.loginapi.http.URSHttp;
import com.netease.oauth.tencent.WechatAccessToken;

/** WeChat's access token is in: exchange it at the passport; else tell the user. */
class WechatAuthCallback implements AsyncHttpComms.AsyncCommsCallback {
    private final NEOauth oauth;

    WechatAuthCallback(NEOauth oauth) {
        this.oauth = oauth;
    }

    @Override
    public void onSuccess(Object result, URSHttp.AsyncCommsBuilder builder, int resultCode, Object tag) {
        // The cast expects the reader to have produced a WechatAccessToken; any other result type
        // throws ClassCastException.
        WechatAccessToken token = (WechatAccessToken) result;
        NELoginAPIFactory.getInstance().requestExchangeMobToken(IOauth.TENCENT_WECHAT, token.openId, token.accessToken);
    }

    @Override
    public void onError(URSException e, URSHttp.AsyncCommsBuilder builder, int resultCode, Object tag) {
        oauth.showToast(e.getMessage());
    }
}
