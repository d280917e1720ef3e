/*
 * Carries one authorization outcome from an authorizer to its handler: success with a token and a
 * provider object, or error with the URSException stored as result. getAuthAccessToken converts it
 * into the caller-facing AuthAccessToken.
 */
package com.netease.oauth;

import android.text.TextUtils;

import com.netease.loginapi.expose.Reserved;
import com.netease.loginapi.expose.URSException;
import com.netease.loginapi.expose.vo.AuthAccessToken;

/**
 * 授权结果
 *
 */
public class AuthResult implements Reserved {
	static final int SUCCESS = 1;
	/**
	 * Equals 16, that is 1 shifted left by 4.
	 */
	static final int ERROR = SUCCESS << 4;

	public int resultCode = SUCCESS; // result code
	public int errorCode;
	public String accessToken; // access token

	public Object result;

	public AuthResult(int resultCode, int errorCode, String accessToken, Object result) {
		this.resultCode = resultCode;
		this.errorCode = errorCode;
		this.accessToken = accessToken;
		this.result = result;
	}

	public AuthResult(String accessToken, Object oauthTokenObject) {
		this(SUCCESS, 0, accessToken, oauthTokenObject);
	}

	public static AuthResult ofSuccess(String accessToken, Object oauthTokenObject) {
		return new AuthResult(SUCCESS, 0, accessToken, oauthTokenObject);
	}

	public static AuthResult ofError(URSException cause) {
		return new AuthResult(ERROR, cause.getCode(), null, cause);
	}

	public AuthAccessToken getAuthAccessToken() {
		// Success needs a non-empty token and error needs a URSException result; anything else,
		// such as success with an empty token, returns null.
		if (this.resultCode == SUCCESS && !TextUtils.isEmpty(accessToken)) {
			return new AuthAccessToken().setAccessToken(accessToken).setOauthTokenObject(this.result);
		} else if (this.resultCode == ERROR && this.result instanceof URSException) {
			return new AuthAccessToken().setError((URSException) this.result);
		} else {
			return null;
		}
	}
}
