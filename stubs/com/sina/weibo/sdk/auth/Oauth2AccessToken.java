// Stand-in for the Weibo client SDK token (outside code): only the members the login code calls.
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

public class Oauth2AccessToken {
    private String token;
    private String uid;

    public Oauth2AccessToken() {
    }

    public Oauth2AccessToken(String token, String uid) {
        this.token = token;
        this.uid = uid;
    }

    /**
     * Reads only the token and uid; the Weibo SDK also reads expires_in and refresh_token.
     */
    public static Oauth2AccessToken parseAccessToken(Bundle values) {
        return new Oauth2AccessToken(values.getString("access_token"), values.getString("uid"));
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public boolean isSessionValid() {
        return token != null && token.length() > 0;
    }
}
