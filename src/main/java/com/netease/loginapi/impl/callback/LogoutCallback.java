/*
 * Clears the stored login data from NEConfig whenever a logout result is intercepted, without
 * inspecting the result itself.
 */
package com.netease.loginapi.impl.callback;

import com.netease.loginapi.NEConfig;
import com.netease.loginapi.CommsResultHandler;
import com.netease.loginapi.expose.URSAPIBuilder;

public class LogoutCallback extends CommsResultHandler {

	public LogoutCallback() {}

    @Override
    public boolean intercept(Object referResult, URSAPIBuilder builder, int requestCode, Object extraData) {
        NEConfig.clearLoginData();
        return false;
    }
	
}
