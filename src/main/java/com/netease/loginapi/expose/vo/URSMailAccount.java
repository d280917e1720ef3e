/*
 * A decoded account whose username, ssn and token come from reply keys of the same names;
 * RRegisterMailUser holds one under its account key.
 */
package com.netease.loginapi.expose.vo;

import com.netease.loginapi.annotation.SerializedKey;
import com.netease.loginapi.expose.Reserved;

/** A mail account registered through the SDK. */
public class URSMailAccount implements Reserved {
    @SerializedKey("username")
    private String username;

    @SerializedKey("ssn")
    private String ssn;

    @SerializedKey("token")
    private String token;

    public String getUsername() {
        return username;
    }

    /**
     * The getter is named getSSN, not getSsn.
     */
    public String getSSN() {
        return ssn;
    }

    public String getToken() {
        return token;
    }
}
