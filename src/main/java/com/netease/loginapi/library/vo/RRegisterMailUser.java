/*
 * Holds the decoded URSMailAccount under the account key; it has no getter, so getExposedData is
 * the only way out and returns it whatever the success flag.
 */
package com.netease.loginapi.library.vo;

import com.netease.loginapi.annotation.SerializedKey;
import com.netease.loginapi.expose.vo.URSMailAccount;
import com.netease.loginapi.library.DefaultResponse;
import com.netease.loginapi.library.Exposed;

/** Reply of the mail-account registrations. */
public class RRegisterMailUser extends DefaultResponse implements Exposed {
    @SerializedKey("account")
    private URSMailAccount account;

    @Override
    public Object getExposedData(boolean success) {
        return account;
    }
}
