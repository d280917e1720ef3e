/*
 * Once the superclass has recorded the email account type, stores the username and token of an
 * exchanged OAuth token in NEConfig. It also attaches the request's extra data to that token
 * object and logs a trace line.
 */
package com.netease.loginapi.impl.callback;

import com.netease.loginapi.NEConfig;
import com.netease.loginapi.expose.OauthToken;
import com.netease.loginapi.expose.URSAPIBuilder;
import com.netease.loginapi.library.vo.RExchangeOauthToken;
import com.netease.loginapi.util.Trace;

public class OauthTokenExchangeCallback extends EmailLoginCallback {

    @Override
    public boolean intercept(Object result, URSAPIBuilder builder, int requestCode, Object extraData) {
        super.intercept(result, builder, requestCode, extraData);
        if (result instanceof RExchangeOauthToken) {
            OauthToken o = ((RExchangeOauthToken) result).getOauthToken();
            NEConfig.setUserName(o.getUsername());
            NEConfig.setToken(o.getToken());
            // The request's extraData is handed to the token object unchanged.
            o.setOauthTokenObject(extraData);

            Trace.p(getClass(), "Exchange oauth token success");
        }
        return false;
    }

}
