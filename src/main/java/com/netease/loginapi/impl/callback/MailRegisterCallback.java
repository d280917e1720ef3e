/*
 * After a mail registration, takes the exposed account data out of the response and, if it is a
 * URSMailAccount, saves it as an email login in NEConfig. The saved data is the account type,
 * username, SSN and token, and a trace line is logged.
 */
package com.netease.loginapi.impl.callback;

import android.text.TextUtils;

import com.netease.loginapi.NEConfig;
import com.netease.loginapi.CommsResultHandler;
import com.netease.loginapi.expose.URSAPIBuilder;
import com.netease.loginapi.expose.vo.LoginOptions;
import com.netease.loginapi.expose.vo.URSMailAccount;
import com.netease.loginapi.library.vo.RRegisterMailUser;
import com.netease.loginapi.util.Trace;

/**
 * @see com.netease.loginapi.library.vo.RRegisterMailUser
 */
public class MailRegisterCallback extends CommsResultHandler{


	@Override
	protected boolean intercept(Object result, URSAPIBuilder builder, int requestCode, Object extraData) {
		if (result instanceof RRegisterMailUser) {
			// getExposedData is called with false; any exposed value other than a URSMailAccount
			// is ignored and nothing is stored.
			Object data = ((RRegisterMailUser) result).getExposedData(false);
			if (data instanceof URSMailAccount) {
				URSMailAccount mailAccount = (URSMailAccount) data;
				NEConfig.setAccountType(LoginOptions.AccountType.EMAIL);
                // The SSN stands in for the username when the username is empty, so an account
                // with no username but SSN "user1" is stored with username "user1".
                NEConfig.setUserName(TextUtils.isEmpty(mailAccount.getUsername()) ? mailAccount.getSSN() : mailAccount.getUsername());
				NEConfig.setSSN(mailAccount.getSSN());
				NEConfig.setToken(mailAccount.getToken());
				Trace.p(MailRegisterCallback.class, "Save mail user info");
			}
		}
		return false;
	}

}
