/*
 * Once the superclass has recorded the email account type, copies the username and token from the
 * exchanged SSO token into NEConfig.
 */
package com.netease.loginapi.impl.callback;

import com.netease.loginapi.NEConfig;
import com.netease.loginapi.expose.URSAPIBuilder;
import com.netease.loginapi.expose.vo.SSOToken;
import com.netease.loginapi.library.vo.RExchangeToken;

public class SsoTokenExchangeCallback extends EmailLoginCallback {

    @Override
    public boolean intercept(Object result, URSAPIBuilder builder, int requestCode, Object extraData) {
        super.intercept(result, builder, requestCode, extraData);
        // Unlike the OAuth variant, there is no instanceof check here, so the result must be an
        // RExchangeToken.
        SSOToken s = ((RExchangeToken) result).getSSOToken();
        NEConfig.setUserName(s.getUsername());
        NEConfig.setToken(s.getToken());
        return false;
    }
}
