/*
 * Holds a username and token that are fixed at construction, plus an object of any type that can
 * be replaced later through its setter.
 */
package com.netease.loginapi.expose;

public class OauthToken implements Reserved {
    private final String username;
    private final String token;
    private Object oauthTokenObject;

    public OauthToken(String username, String token, Object oauthTokenObject) {
        this.username = username;
        this.token = token;
        this.oauthTokenObject = oauthTokenObject;
    }

    public String getUsername() {
        return username;
    }

    public String getToken() {
        return token;
    }

    public Object getOauthTokenObject() {
        return oauthTokenObject;
    }

    public void setOauthTokenObject(Object oauthTokenObject) {
        this.oauthTokenObject = oauthTokenObject;
    }
}
