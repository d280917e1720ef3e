/*
 * Two fields decoded from the reply keys username and token, with no setters; RExchangeToken holds
 * one of these under its account key.
 */
package com.netease.loginapi.expose.vo;

import com.netease.loginapi.annotation.SerializedKey;
import com.netease.loginapi.expose.Reserved;

/** The login got for a share-login ticket. */
public class SSOToken implements Reserved {
    @SerializedKey("username")
    private String username;

    @SerializedKey("token")
    private String token;

    public String getUsername() {
        return username;
    }

    public String getToken() {
        return token;
    }
}
