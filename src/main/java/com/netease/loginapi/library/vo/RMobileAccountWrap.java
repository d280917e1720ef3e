package com.netease.loginapi.library.vo;

import com.netease.loginapi.annotation.SerializedKey;
import com.netease.loginapi.expose.vo.URSAccount;
import com.netease.loginapi.library.DefaultResponse;
import com.netease.loginapi.library.Exposed;

/** Reply of the mobile logins and registration: the account under the key "account". */
public class RMobileAccountWrap extends DefaultResponse implements Exposed {
    @SerializedKey("account")
    private URSAccount mobileAccount;

    public URSAccount getMobileAccount() {
        return mobileAccount;
    }

    @Override
    public Object getExposedData(boolean success) {
        return mobileAccount;
    }
}
