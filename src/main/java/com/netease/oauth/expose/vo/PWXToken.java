/*
 * Carries the code, app id and secret given by the caller, plus a fixed grant type. Each field is
 * sent under the name in its ParamKey.
 */
package com.netease.oauth.expose.vo;

import com.netease.urs.android.http.utils.parameter.annotation.ParamKey;
import com.netease.urs.android.http.utils.parameter.library.Parameterizable;

/** The parameters of WeChat's code → access token request. */
public class PWXToken implements Parameterizable {
    @ParamKey(name = "code")
    private String code;
    @ParamKey(name = "appid")
    private String appId;
    @ParamKey(name = "secret")
    private String secret;
    /**
     * The constructor never sets this field, so every instance sends authorization_code.
     */
    @ParamKey(name = "grant_type")
    private String grantType = "authorization_code";

    public PWXToken(String code, String appId, String secret) {
        this.code = code;
        this.appId = appId;
        this.secret = secret;
    }
}
