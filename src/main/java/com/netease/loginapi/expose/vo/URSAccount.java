package com.netease.loginapi.expose.vo;

import com.netease.loginapi.annotation.SerializedKey;
import com.netease.loginapi.expose.Reserved;

/** A mobile account as the URS server answers it: the number, its token and the main account. */
public class URSAccount implements Reserved {
    @SerializedKey("mobile")
    private String mobileAccount;

    @SerializedKey("token")
    private String token;

    @SerializedKey("username")
    private String majorAccount;

    public String getMobileAccount() {
        return mobileAccount;
    }

    public String getToken() {
        return token;
    }

    public String getMajorAccount() {
        return majorAccount;
    }
}
