/*
 * Records the email account type in NEConfig for every intercepted result, whatever its type.
 * Subclasses call this first and then store their own account data.
 */
package com.netease.loginapi.impl.callback;

import com.netease.loginapi.NEConfig;
import com.netease.loginapi.CommsResultHandler;
import com.netease.loginapi.expose.URSAPIBuilder;
import com.netease.loginapi.expose.vo.LoginOptions;

/**
 * 将邮箱登陆类型保存
 */
public class EmailLoginCallback extends CommsResultHandler{

	@Override
	protected boolean intercept(Object result, URSAPIBuilder builder, int requestCode, Object extraData) {
        NEConfig.setAccountType(LoginOptions.AccountType.EMAIL);
		return false;
	}
	
}
