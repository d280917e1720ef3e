package com.netease.loginapi.expose.vo;

import com.netease.loginapi.annotation.SerializedKey;
import com.netease.loginapi.library.DefaultResponse;
import com.netease.loginapi.library.Exposed;

/** Reply of the account queries (queryEmailAccount.do, queryMobEmail.do): whether the account exists. */
public class UserExistenceQueryResult extends DefaultResponse implements Exposed {
    @SerializedKey("exist")
    private boolean exist;

    public boolean isExist() {
        return exist;
    }

    @Override
    public Object getExposedData(boolean success) {
        return this;
    }
}
