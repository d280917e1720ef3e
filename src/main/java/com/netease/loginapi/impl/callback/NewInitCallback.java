/*
 * Completes the newer initialization flow: an SdkInitResult supplies the SDK id and key, which are
 * stored in NEConfig before the new-init flag is marked done.
 */
package com.netease.loginapi.impl.callback;

import com.netease.loginapi.NEConfig;
import com.netease.loginapi.expose.URSAPIBuilder;
import com.netease.loginapi.library.vo.SdkInitResult;
import com.netease.loginapi.CommsResultHandler;

/**
 * 新版本初始化
 */
public class NewInitCallback extends CommsResultHandler {

	@Override
	public boolean intercept(Object result, URSAPIBuilder builder, int requestCode, Object extraData) {
		if (result instanceof SdkInitResult) {
			SdkInitResult sdkInitResult = (SdkInitResult) result;

            NEConfig.setId(sdkInitResult.getSdkId());
            NEConfig.setKey(sdkInitResult.getSdkKey());
            // The flag is marked done only after both the id and the key have been set.
            NEConfig.newInitDone();
		}
		return false;
	}

}
