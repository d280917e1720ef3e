package com.netease.oauth.tencent;

import org.json.JSONObject;

public class QQOauthAccessToken {
    public String accessToken;
    public String openId;

    public QQOauthAccessToken(String accessToken, String openId) {
        this.accessToken = accessToken;
        this.openId = openId;
    }

    /** The QQ SDK's sign-in answer: JSON with access_token and openid. */
    public static QQOauthAccessToken parseResponse(Object response) {
        JSONObject json = response instanceof JSONObject ? (JSONObject) response : new JSONObject();
        return new QQOauthAccessToken(json.optString("access_token", null), json.optString("openid", null));
    }

    public boolean isAccessTokenValid() {
        return accessToken != null && accessToken.length() > 0;
    }
}
