/*
 * Leaves every intercepted result as it is, stores nothing and returns false from intercept.
 */
package com.netease.loginapi.impl.callback;

import com.netease.loginapi.expose.URSAPIBuilder;
import com.netease.loginapi.CommsResultHandler;

public class InertCallback extends CommsResultHandler {

	@Override
	protected boolean intercept(Object referResult, URSAPIBuilder builder, int requestCode, Object extraData) {
		return false;
	}
}
