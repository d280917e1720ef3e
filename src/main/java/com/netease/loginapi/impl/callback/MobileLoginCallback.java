/*
 * Marks the account type as mobile for every intercepted result. When the result wraps a mobile
 * account, it also saves the mobile account name, token and major account into NEConfig.
 */
package com.netease.loginapi.impl.callback;

import com.netease.loginapi.NEConfig;
import com.netease.loginapi.CommsResultHandler;
import com.netease.loginapi.expose.URSAPIBuilder;
import com.netease.loginapi.expose.vo.LoginOptions;
import com.netease.loginapi.expose.vo.URSAccount;
import com.netease.loginapi.library.vo.RMobileAccountWrap;

public class MobileLoginCallback extends CommsResultHandler {

    @Override
    protected boolean intercept(Object result, URSAPIBuilder builder, int requestCode, Object extraData) {
        // The account type is set even when the result is not an RMobileAccountWrap.
        NEConfig.setAccountType(LoginOptions.AccountType.MOBILE);
        if (result instanceof RMobileAccountWrap) {
            URSAccount account = ((RMobileAccountWrap) result).getMobileAccount();
            NEConfig.setUserName(account.getMobileAccount());
            NEConfig.setToken(account.getToken());
            NEConfig.setSSN(account.getMajorAccount());
        }
        return false;
    }

}
