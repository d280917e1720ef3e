/*
 * Handles the legacy initialization response. The SDK id and key from an OldSdkInitResponse are
 * saved to NEConfig, the old-init flag is marked done and a trace line is logged; other result
 * types are ignored.
 */
package com.netease.loginapi.impl.callback;

import com.netease.loginapi.NEConfig;
import com.netease.loginapi.expose.URSAPIBuilder;
import com.netease.loginapi.library.vo.OldSdkInitResponse;
import com.netease.loginapi.util.Trace;
import com.netease.loginapi.CommsResultHandler;

/**
 * 老版本的初始化回调
 */
public class OldInitCallback extends CommsResultHandler {

	@Override
	public boolean intercept(Object result, URSAPIBuilder builder, int requestCode, Object extraData) {
		if (result instanceof OldSdkInitResponse) {
			OldSdkInitResponse old = (OldSdkInitResponse) result;

            NEConfig.setId(old.getSdkId());
            NEConfig.setKey(old.getSdkKey());
            NEConfig.oldInitDone();

			Trace.p(this.getClass(), "sdk old init success");
		}
		return false;
	}
	
}
