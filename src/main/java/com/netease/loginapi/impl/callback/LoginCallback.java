/*
 * Handles an account-and-password login. The superclass records the email account type, then an
 * RLogin result has its SSN, username and token stored and the pass flag set to "1".
 */
package com.netease.loginapi.impl.callback;

import com.netease.loginapi.NEConfig;
import com.netease.loginapi.expose.URSAPIBuilder;
import com.netease.loginapi.library.vo.RLogin;

/**
 * 用户账号密码登陆回调
 */
public class LoginCallback extends EmailLoginCallback {

	@Override
	public boolean intercept(Object referResult, URSAPIBuilder builder, int requestCode, Object extraData) {
		super.intercept(referResult, builder, requestCode, extraData);
		if (referResult instanceof RLogin) {
			RLogin r = (RLogin) referResult;
            NEConfig.setSSN(r.getSSN());
            NEConfig.setUserName(r.getUsername());
            NEConfig.setToken(r.getToken());
            NEConfig.setFlagPass("1");
		}
		return false;
	}
	
}
