/*
 * Swallows intercepted results: nothing is read or stored, and intercept always returns false.
 */
package com.netease.loginapi.impl.callback;

import com.netease.loginapi.expose.URSAPIBuilder;
import com.netease.loginapi.CommsResultHandler;

public class SilentCallback extends CommsResultHandler {

	@Override
	protected boolean intercept(Object referResult, URSAPIBuilder builder, int requestCode, Object extraData) {
		return false;
	}
	
}
