/*
 * Holds the outcome of an access-token step: an access token, an open id, an untyped provider
 * token object and an error. Each is set through a setter that returns this, so calls chain, e.g.
 * new AuthAccessToken().setAccessToken(t).setOpenId(id).
 */
package com.netease.loginapi.expose.vo;

import com.netease.loginapi.expose.Reserved;
import com.netease.loginapi.expose.URSException;

public class AuthAccessToken implements Reserved {
    private String accessToken;
    private String openId;
    /**
     * Stored as Object, so a reader must cast it back to whatever type was set.
     */
    private Object oauthTokenObject;
    private URSException error;

    public AuthAccessToken setAccessToken(String accessToken) {
        this.accessToken = accessToken;
        return this;
    }

    public AuthAccessToken setOpenId(String openId) {
        this.openId = openId;
        return this;
    }

    public AuthAccessToken setOauthTokenObject(Object oauthTokenObject) {
        this.oauthTokenObject = oauthTokenObject;
        return this;
    }

    public AuthAccessToken setError(URSException error) {
        this.error = error;
        return this;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getOpenId() {
        return openId;
    }

    public Object getOauthTokenObject() {
        return oauthTokenObject;
    }

    public URSException getError() {
        return error;
    }
}
