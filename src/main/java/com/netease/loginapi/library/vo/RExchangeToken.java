/*
 * Holds the SSOToken decoded from the reply's account key; getSSOToken and getExposedData both
 * return that same object whatever the success flag, and it stays null unless decoding set it.
 */
package com.netease.loginapi.library.vo;

import com.netease.loginapi.annotation.SerializedKey;
import com.netease.loginapi.expose.vo.SSOToken;
import com.netease.loginapi.library.DefaultResponse;
import com.netease.loginapi.library.Exposed;

/** Reply of the share-login ticket exchange (exchageToken.do). */
public class RExchangeToken extends DefaultResponse implements Exposed {
    @SerializedKey("account")
    private SSOToken ssoToken;

    public SSOToken getSSOToken() {
        return ssoToken;
    }

    @Override
    public Object getExposedData(boolean success) {
        return ssoToken;
    }
}
