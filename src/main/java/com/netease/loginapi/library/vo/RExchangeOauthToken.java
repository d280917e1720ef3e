/*
 * A reply of username and token. On its first call, getOauthToken wraps them in an OauthToken with
 * a null third argument; later calls, and getExposedData, return that same cached object.
 */
package com.netease.loginapi.library.vo;

import com.netease.loginapi.annotation.SerializedKey;
import com.netease.loginapi.expose.OauthToken;
import com.netease.loginapi.library.DefaultResponse;
import com.netease.loginapi.library.Exposed;

/** Reply of the provider-token exchange: the URS login of the provider account. */
public class RExchangeOauthToken extends DefaultResponse implements Exposed {
    @SerializedKey("username")
    private String username;

    @SerializedKey("token")
    private String token;

    private transient OauthToken oauthToken;

    public OauthToken getOauthToken() {
        // Built lazily and only once, so every later call returns the same object.
        if (oauthToken == null) {
            oauthToken = new OauthToken(username, token, null);
        }
        return oauthToken;
    }

    @Override
    public Object getExposedData(boolean success) {
        return getOauthToken();
    }
}
