/*
 * Legacy singleton that drives QQ, Sina Weibo, WeChat and Alipay logins by integer target.
 * createInstance parses a JSON array or object into the static OauthConfig fields, then sets up
 * SDK clients only for channels whose id and secret are present. requestOauthLogin dispatches by
 * target: valid QQ and Sina tokens are stored and exchanged through NELoginAPIFactory, WeChat
 * codes are traded for tokens over HTTP, and Alipay codes go straight to the exchange.
 * OauthActivity and OauthFragmentActivity read the QQ listener and Sina SSO handler back through
 * the getters to route activity results.
 */
package com.netease.oauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.netease.loginapi.NELoginAPIFactory;
import com.netease.loginapi.http.AsyncHttpComms;
import com.netease.loginapi.http.URSHttp;
import com.netease.loginapi.util.Trace;
import com.netease.oauth.expose.vo.PWXToken;
import com.netease.oauth.sina.AccessTokenKeeper;
import com.netease.oauth.tencent.QQAccessTokenKeeper;
import com.netease.oauth.tencent.QQOauthAccessToken;
import com.netease.urs.android.http.HttpMethod;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class NEOauth implements IOauth {

	private static final String TAG = NEOauth.class.getSimpleName();

	Context mContext;
	private static NEOauth mNeOAuth;
	private Tencent mTencent;
	/**
	 * Listeners are static but assigned in the constructor, so they exist only after
	 * createInstance succeeds.
	 */
	private static SinaAuthListener mSinaListener;
	/**
	 * Replaced on every Sina login request; the activities fetch it again for each activity
	 * result.
	 */
	private SsoHandler mSinaSSOHandler;
	private AuthInfo mAuthInfo;
	private static QQAuthListener mQQListener;
	private IWXAPI mWXApi;

	public static void createInstance(Context context, Object config) {
		// Null arguments only log; the synchronized null check lets only the first call with valid
		// arguments build the instance, and configs passed later are ignored.
		if (context != null && config != null) {
			synchronized (NEOauth.class) {
				if (mNeOAuth == null) {
					mNeOAuth = new NEOauth(context, config);
				}
			}
		} else {
			Log.e(TAG, "create instance error, context or config is null");
		}
	}

	public static NEOauth getInstance() {
		return mNeOAuth;
	}

	private NEOauth(Context context, Object config) {
		// mContext holds the application context; the QQ and Sina SDKs below still receive the
		// context as passed.
		mContext =context.getApplicationContext();
		// Parsing must come first, because the configured checks below read the static fields it
		// fills.
		configParser(config);
		// QQ
		if (OauthConfig.isQQConfigured()) {
			// A failure here only logs, leaving mTencent null so QQ requests are refused later.
			try {
				mTencent = Tencent.createInstance(OauthConfig.QQ_APP_ID, context);
			} catch (Exception e) {
				LogUtil.error(TAG, "init Tencent QQ error..." + e.toString());
			}
		}

		// SINA
		if (OauthConfig.isSinaConfigured()) {
			// Scope and redirect fall back to the defaults when unset.
			String scope = OauthConfig.SINA_SCOPE != null ? OauthConfig.SINA_SCOPE : OauthConfig.DEFAULT_SINA_SCOPE;
			String redirect_url = OauthConfig.SINA_REDIRECT_URL != null ? OauthConfig.SINA_REDIRECT_URL : OauthConfig.DEFAULT_SINA_REDIRECT_URL;
			mAuthInfo = new AuthInfo(context, OauthConfig.SINA_APP_ID, redirect_url, scope);
		}
		
		if (OauthConfig.isWechatConfigured()) {
			mWXApi = WXAPIFactory.createWXAPI(mContext, OauthConfig.WECHAT_APP_ID);
			mWXApi.registerApp(OauthConfig.WECHAT_APP_ID);
		}

		mQQListener = new QQAuthListener();
		mSinaListener = new SinaAuthListener();
	}

	private void configParser(Object config) {
		int target;
		// Each array element is parsed on its own: a JSONException skips that element only, and
		// unknown targets are ignored. Required keys are read with getString, so an element
		// missing one stops partway and fields assigned before it keep their new values.
		if (config instanceof JSONArray && ((JSONArray) config).length() > 0) {
			for (int index = 0; index < ((JSONArray) config).length(); index++) {
				try {
					JSONObject channelConfig = ((JSONArray) config).getJSONObject(index);
					target = channelConfig.getInt("target");
					switch (target) {
					case ALIPAY_FAST_LOGIN:
						setAlipayConfiguration(channelConfig);
						break;
					case TENCENT_QQ:
						setQQConfiguration(channelConfig);
						break;
					case SINA_WEIBO:
						setSINAConfiguration(channelConfig);
						break;
					case TENCENT_WECHAT:
						setWechatConfiguration(channelConfig);
						break;
					}
				} catch (JSONException e) {
					LogUtil.error(TAG, LogUtil.stackTraceOf(e));
					continue;
				}
			}
		}

		// A single object follows the same rules; any other config type leaves OauthConfig
		// untouched.
		if (config instanceof JSONObject) {
			try {
				target = ((JSONObject) config).getInt("target");
				switch (target) {
				case ALIPAY_FAST_LOGIN:
					setAlipayConfiguration((JSONObject) config);
					break;
				case TENCENT_QQ:
					setQQConfiguration((JSONObject) config);
					break;
				case SINA_WEIBO:
					setSINAConfiguration((JSONObject) config);
					break;
				case TENCENT_WECHAT:
					setWechatConfiguration((JSONObject) config);
					break;
				}
			} catch (JSONException e) {
				LogUtil.error(TAG, LogUtil.stackTraceOf(e));
			}
		}
	}
	
	
	public Context getApplicationContext() {
		return mContext;
	}

	private void setQQConfiguration(JSONObject config) throws JSONException {
		OauthConfig.QQ_APP_ID = config.getString("app_id");
		OauthConfig.QQ_APP_SECRET = config.getString("app_secret");
		// The optional scope falls back to the channel default.
		OauthConfig.QQ_SCOPE = config.optString("scope", OauthConfig.DEFAULT_QQ_SCOPE);
	}

	private void setSINAConfiguration(JSONObject config) throws JSONException {
		OauthConfig.SINA_APP_ID = config.getString("app_id");
		OauthConfig.SINA_APP_SECRET = config.getString("app_secret");
		OauthConfig.SINA_SCOPE = config.optString("scope", OauthConfig.DEFAULT_SINA_SCOPE);
		OauthConfig.SINA_REDIRECT_URL = config.optString("redirect_url", OauthConfig.DEFAULT_SINA_REDIRECT_URL);
	}
	
	private void setWechatConfiguration(JSONObject config) throws JSONException {
		OauthConfig.WECHAT_APP_ID = config.getString("app_id");
		OauthConfig.WECHAT_APP_SECRET = config.getString("app_secret");
		OauthConfig.WECHAT_SCOPE = config.optString("scope", OauthConfig.DEFAULT_WECHAT_SCOPE);
	}

	private void setAlipayConfiguration(JSONObject config) throws JSONException {
		OauthConfig.ALIPAY_APP_ID = config.getString("app_id");
		OauthConfig.ALIPAY_APP_SECRET = config.getString("app_secret");
		OauthConfig.ALIPAY_PID = config.getString("pid");
		OauthConfig.ALIPAY_TARGET_ID = config.getString("target_id");
		OauthConfig.ALIPAY_SCOPE = config.optString("scope", OauthConfig.DEFAULT_ALIPAY_SCOPE);
		LogUtil.debug(TAG, "appid: " + OauthConfig.ALIPAY_APP_ID);
		LogUtil.debug(TAG, "pid: " + OauthConfig.ALIPAY_PID);
		LogUtil.debug(TAG, "target_id: " + OauthConfig.ALIPAY_TARGET_ID);
		// The private key value is never written to the log, only whether it is set.
		LogUtil.debug(TAG, "rsa: " + (OauthConfig.ALIPAY_RSA_PRIV != null ? "***" : null));
	}

	@Override
	public void requestOauthLogin(int target, Activity act) {
		// Delegates with EMPTY as the code, which only the WeChat and Alipay targets read.
		requestOauthLogin(target, act, IOauth.EMPTY);
	}

	/* Expose oauth to UI */
	@Override
	public void requestOauthLogin(int target, Activity act, String code) {

		// Each branch reports only through logs or asynchronous callbacks; an unknown target does
		// nothing.
		switch (target) {
		case TENCENT_QQ:
			// Login starts only when the Tencent client exists and has no valid session; otherwise
			// the request is logged and dropped.
			if (null != mTencent && !mTencent.isSessionValid()){
				String qq_scopt= OauthConfig.QQ_SCOPE!= null? OauthConfig.QQ_SCOPE : OauthConfig.DEFAULT_QQ_SCOPE;
				Trace.p(this.getClass(),"qq scrop:%s", qq_scopt);
				mTencent.login(act, qq_scopt, mQQListener);
			}
			else
				LogUtil.error(TAG, "tencent instance is null or session invalid...");
			break;
		case SINA_WEIBO:
			// A fresh SsoHandler per request; its result arrives through the hosting activity's
			// onActivityResult.
			mSinaSSOHandler = new SsoHandler(act, mAuthInfo);
			mSinaSSOHandler.authorize(mSinaListener);
			break;
		case TENCENT_WECHAT:
			// For WeChat and Alipay, code is used directly as the authorization code to exchange;
			// no SDK login screen is opened here.
			fetchWechatAccessToken(code);
			break;
		case ALIPAY_FAST_LOGIN:
			LogUtil.debug(TAG, "alipay code: "+code);
			NELoginAPIFactory.getInstance().requestExAlipayForMobToken(ALIPAY_FAST_LOGIN, code);
			break;
		}
	}
	
	private void fetchWechatAccessToken(String code) {
		// Posts the code with the WeChat app id and secret to the token endpoint asynchronously;
		// TokenResponseReader parses the reply and WechatAuthCallback receives it along with this
		// instance.
		Trace.p("Wechat", "Start:%s", code);
		((AsyncHttpComms) ((URSHttp.AsyncCommsBuilder) URSHttp.async(new WechatAuthCallback(this))
	            .clearConditions()
	            .setResponseReader(new WXAuthorizer.TokenResponseReader()))
	            .wantString()).request(HttpMethod.POST, "https://api.weixin.qq.com/sns/oauth2/access_token", new PWXToken(code,
	            		OauthConfig.WECHAT_APP_ID, OauthConfig.WECHAT_APP_SECRET));
	}

	final void showToast(String content) {
		Toast.makeText(mContext, content, Toast.LENGTH_SHORT).show();
	}

	public SsoHandler getSinaSSOHandler() {
		return mSinaSSOHandler;
	}

	public IUiListener getQQListener() {
		return mQQListener;
	}

	public Tencent getTencentInstance() {
		return mTencent;
	}
	
	public IWXAPI getWechatInstance() {
		return mWXApi;
	}

	/* sina start */
	private final class SinaAuthListener implements WeiboAuthListener {
		@Override
		public void onComplete(Bundle values) {
			Trace.p(TAG, "SinaWeibo onComplete");
			// Only a valid token is saved and exchanged under target 3; invalid tokens, errors and
			// cancels just log.
			Oauth2AccessToken accessToken = Oauth2AccessToken.parseAccessToken(values);
			if (accessToken.isSessionValid()) {
				AccessTokenKeeper.writeAccessToken(mContext, accessToken);
				NELoginAPIFactory.getInstance().requestExchangeMobToken(SINA_WEIBO, accessToken.getToken(), IOauth.EMPTY);
				LogUtil.info(TAG, "sina onComplete000");
			}
		}

		@Override
		public void onWeiboException(WeiboException e) {
			Trace.p(TAG, "onWeiboException:" + e);
			LogUtil.error("onError", "weibo error: " + e.toString());
		}

		@Override
		public void onCancel() {
			LogUtil.error("onCancel", "Sina");
		}
	}

	private final class QQAuthListener implements IUiListener {

		@Override
		public void onComplete(Object response) {

			// Mirrors the Sina path: a valid token is persisted, then exchanged under target 1.
			QQOauthAccessToken accessToken = QQOauthAccessToken.parseResponse(response);
			if (accessToken.isAccessTokenValid()) {
				QQAccessTokenKeeper.writeAccessToken(mContext, accessToken);
				NELoginAPIFactory.getInstance().requestExchangeMobToken(IOauth.TENCENT_QQ,
						accessToken.accessToken, IOauth.EMPTY);;
				LogUtil.info(TAG, "QQ onComplete000");
			}
		}

		@Override
		public void onError(UiError ex) {
			LogUtil.error("onError", "qq error: " + ex.toString());

		}

		@Override
		public void onCancel() {
			LogUtil.error("onCancel", "QQ");
		}
	}
}
