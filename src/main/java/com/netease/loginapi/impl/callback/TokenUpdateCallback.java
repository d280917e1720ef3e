/*
 * Applies a refreshed credential. When an RUpdateToken carries a NewToken, its id and key replace
 * the stored ones, its token replaces the stored token only when non-empty, the new-init flag is
 * marked done and the local log cache is removed. A null NewToken only logs that no update was
 * needed.
 */
package com.netease.loginapi.impl.callback;

import android.text.TextUtils;

import com.netease.loginapi.NEConfig;
import com.netease.loginapi.URSdk;
import com.netease.loginapi.expose.URSAPIBuilder;
import com.netease.loginapi.expose.vo.NewToken;
import com.netease.loginapi.library.vo.RUpdateToken;
import com.netease.loginapi.util.LogDump;
import com.netease.loginapi.util.Trace;
import com.netease.loginapi.CommsResultHandler;

/**
 * 更新token回调
 *
 */
public class TokenUpdateCallback extends CommsResultHandler {

	@Override
	public boolean intercept(Object result, URSAPIBuilder builder, int requestCode, Object extraData) {
		if (result instanceof RUpdateToken) {
			NewToken newToken = ((RUpdateToken) result).getNewToken();
			if (newToken != null) {
                NEConfig.setId(newToken.getId());
                NEConfig.setKey(newToken.getKey());
				// An empty token keeps the token stored before.
				if (!TextUtils.isEmpty(newToken.getToken())) {
                    NEConfig.setToken(newToken.getToken());
				}
                NEConfig.newInitDone();// 初始化成功
				
				// 删除本地日志缓存
				LogDump.of(URSdk.getContext()).remove();
				Trace.p(getClass(), "Update token success and remove log");
			} else {
				Trace.p(getClass(), "No need to update token");
			}
		}
		return false;
	}

}
