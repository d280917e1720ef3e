package com.netease.oauth.tencent;

public class QQOauthAccessToken {
    public String accessToken;
    public String openId;

    public QQOauthAccessToken(String accessToken, String openId) {
        this.accessToken = accessToken;
        this.openId = openId;
    }
}
