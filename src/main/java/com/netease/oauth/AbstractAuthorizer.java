/*
 * Base for channel authorizers: keeps the AuthConfig and a Handler, supplies empty logout,
 * activity-result and release hooks, and reads key, secret and scope from the config, giving null
 * when the config is absent. Subclasses report their outcomes through sendResult.
 */
package com.netease.oauth;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.netease.oauth.expose.AuthConfig;
import com.netease.oauth.expose.Authorizer;

public abstract class AbstractAuthorizer implements Authorizer {
	final static int MESSAGE_WHAT = 255;

	private AuthConfig authConfig;
	private Handler mHandler;

	public AbstractAuthorizer(AuthConfig authConfig, Handler handler) {
		this.authConfig = authConfig;
		this.mHandler = handler;
	}

	@Override
	public void logout() {
	}

	@Override
	public AuthConfig getAuthConfig() {
		return this.authConfig;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	public void release() {
	}

	@Override
	public void sendResult(AuthResult result) {
		if (mHandler != null) {
			// Posts to the handler's thread with what 255, the channel code in arg1 and the
			// AuthResult as obj. Unlike the getters below, this needs a non-null config, and with
			// no handler the result is dropped.
			Message msg = mHandler.obtainMessage(MESSAGE_WHAT,
					getAuthConfig().getAuthChannel().code, 0, result);
			msg.sendToTarget();
		}
	}

	protected String getAppKey() {
		return authConfig == null ? null : authConfig.getAppKey();
	}

	protected String getAppSecret() {
		return authConfig == null ? null : authConfig.getAppSecrect();
	}

	protected String getScope() {
		return authConfig == null ? null : authConfig.getScope();
	}

	/**
	 * Unchecked cast: the caller's assignment target picks T, as AlipayAuthorizer does for its
	 * config field.
	 */
	protected <T extends AuthConfig> T cast() {
		try {
			return (T) authConfig;
		} catch (ClassCastException cce) {
			throw cce;
		}
	}

	protected Context getContext() {
		return URSOauth.obtain().getContext();
	}
}
