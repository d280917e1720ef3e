/*
 * Legacy target-code login contract implemented by NEOauth; the three-argument form takes a code
 * string, and NEOauth's two-argument form passes EMPTY for it.
 */
package com.netease.oauth;

import android.app.Activity;

import com.netease.loginapi.expose.Reserved;

/**
 * 第三方授权
 */
@Deprecated
public interface IOauth extends Reserved {

	static final String EMPTY = "";
	static final int SINA_WEIBO = 3;
	static final int TENCENT_WECHAT = 13;
	static final int TENCENT_QQ = 1;
	static final int ALIPAY_FAST_LOGIN = 0;

	@Deprecated
	void requestOauthLogin(int target, Activity act);

	@Deprecated
	void requestOauthLogin(int target, Activity act, String code);
}
