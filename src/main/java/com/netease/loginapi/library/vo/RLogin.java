/*
 * A login reply with ssn, username and token, each read by a getter; getExposedData hands on only
 * the username whatever the success flag, so the token and ssn are reached only through getToken()
 * and getSSN().
 */
package com.netease.loginapi.library.vo;

import com.netease.loginapi.annotation.SerializedKey;
import com.netease.loginapi.library.DefaultResponse;
import com.netease.loginapi.library.Exposed;

/** Reply of the account/password login (safeUserLoginForMob). */
public class RLogin extends DefaultResponse implements Exposed {
    @SerializedKey("ssn")
    private String ssn;

    @SerializedKey("username")
    private String username;

    @SerializedKey("token")
    private String token;

    public String getSSN() {
        return ssn;
    }

    public String getUsername() {
        return username;
    }

    public String getToken() {
        return token;
    }

    @Override
    public Object getExposedData(boolean success) {
        return username;
    }
}
