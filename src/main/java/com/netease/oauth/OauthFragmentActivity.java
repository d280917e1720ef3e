/*
 * Same result routing as OauthActivity, for hosts built on the support FragmentActivity: QQ
 * results go to the listener cached in onCreate, and Sina results go to the SSO handler fetched
 * from NEOauth at each result. Its static fields are separate from OauthActivity's, and
 * NEOauth.createInstance must have run before onCreate.
 */
package com.netease.oauth;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

public class OauthFragmentActivity extends FragmentActivity {
	private static final String TAG = OauthActivity.class.getSimpleName();
	private static SsoHandler sinaSsoHandler;
	private static IUiListener qqListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		qqListener = NEOauth.getInstance().getQQListener();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// for qq
		if (qqListener != null) {
			Tencent.onActivityResultData(requestCode, resultCode, data, qqListener);
			LogUtil.debug(TAG, "3333");
		}
		// for sina
		sinaSsoHandler = NEOauth.getInstance().getSinaSSOHandler();
		if (sinaSsoHandler != null) {
			LogUtil.debug(TAG, "2222");
			sinaSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

}
