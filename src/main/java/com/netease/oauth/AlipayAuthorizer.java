/*
 * Runs Alipay fast-login authorization. authorize starts an AsyncTask whose background step builds
 * and RSA-signs a quoted key=value request, passes it to the Alipay SDK's AuthTask and wraps the
 * raw reply in AlipayAuthResponse. Back on the main thread the reply is mapped to a success or
 * error AuthResult and posted through sendResult. The Alipay-specific fields come from the
 * AlipayAuthConfig cast in the constructor.
 */
package com.netease.oauth;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;

import com.alipay.sdk.app.AuthTask;
import com.netease.loginapi.expose.URSException;
import com.netease.oauth.alipay.AlipayAccessToken;
import com.netease.oauth.alipay.AlipayAuthResponse;
import com.netease.oauth.alipay.SignUtils;
import com.netease.oauth.expose.AlipayAuthConfig;
import com.netease.oauth.expose.AuthConfig;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 使用支付宝授权, 支持移动端支付宝快登
 */
public class AlipayAuthorizer extends AbstractAuthorizer {
	AlipayAuthConfig mConfig;

	public AlipayAuthorizer(AuthConfig authConfig, Handler handler) {
		super(authConfig, handler);
		// 配置其他信息
		this.mConfig = cast();
	}

	@Override
	public void authorize(Activity activity, String... extras) {
		// The extras are not read; the activity becomes the task's first parameter, which the
		// background step needs to build AuthTask.
		new AlipayAuthTask().execute(activity);
	}

	@Override
	public Object get() {
		return null;
	}

	/**
	 * 生成带签名的授权信息, 签名失败时返回null
	 * 
	 * @return
	 */
	public String formatAlipayAuthInfo() {
		// 完整的符合支付宝参数规范的订单信息
		String info = getAuthInfo();
		// 商户私钥
		String sign = SignUtils.sign(info, mConfig.getAlipayPrivateClientKey());
		// An empty signature or a missing UTF-8 charset returns null rather than a request without
		// a signature.
		try {
			/**
			 * 仅需对sign 做URL编码
			 */
			if (TextUtils.isEmpty(sign)) {
				return null;
			}

			sign = URLEncoder.encode(sign, "UTF-8");

		} catch (UnsupportedEncodingException e) {
			return null;
		}

		// Result shape: the info string, then &sign="<encoded signature>"&sign_type="RSA".
		info += "&sign=" + "\"" + sign + "\"" + "&" + getSignType();
		return info;
	}

	private String getAuthInfo() {
		String info = "apiname=" + "\"" + "com.alipay.account.auth" + "\"";
		info += "&app_id=" + "\"" + mConfig.getAppKey() + "\"";
		info += "&" + "app_name=\"mc\"";
		info += "&auth_type=\"AUTHACCOUNT\"";
		info += "&biz_type=\"openservice\"";
		info += "&" + "pid=" + "\"" + mConfig.getPid() + "\"";
		info += "&product_id=\"WAP_FAST_LOGIN\"";
		info += "&scope=\"kuaijie\"";
		info += "&" + "target_id=" + "\"" + mConfig.getTargetId() + "\"";
		// Locale.US keeps the date digits ASCII and the time is device local time; because the
		// signature covers this whole string, any edit here changes what is signed.
		info += "&sign_date=" + "\""
				+ new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(System.currentTimeMillis())) + "\"";
		return info;
	}

	/**
	 * get the sign type we use. 获取签名方式
	 * 
	 */
	private String getSignType() {
		return "sign_type=\"RSA\"";
	}

	class AlipayAuthTask extends AsyncTask<Activity, Object, AlipayAuthResponse> {

		@Override
		protected AlipayAuthResponse doInBackground(Activity... params) {
			return requestAuth(params);
		}

		@Override
		protected void onPostExecute(AlipayAuthResponse response) {
			handleAuthResponse(response);
		};

		protected AlipayAuthResponse requestAuth(Activity... activity) {
			Activity act = activity[0];
			String info = formatAlipayAuthInfo();
			AuthTask authTask = new AuthTask(act);
			// Blocking SDK call, which is why it runs in doInBackground rather than on the main
			// thread.
			String result = authTask.auth(info, true);
			return new AlipayAuthResponse(result);
		}

		protected void handleAuthResponse(AlipayAuthResponse response) {
			// A failed status or a missing token yields business error 601 with the reply's
			// message; otherwise result code 200 means success with the auth code as token, and
			// any other code becomes the error code.
			if (!response.isStatusSuccess() || response.getAuthResult() == null) {
				sendResult(AuthResult.ofError(URSException.ofBisuness(601, response.getMessage())));
			} else {
				AlipayAccessToken alipayAccessToken = response.getAuthResult();
				if (response.getAuthResult().getResultCode() == 200) {
					sendResult(AuthResult.ofSuccess(alipayAccessToken.getAuthCode(), response.getAuthResult()));
				} else {
					sendResult(AuthResult.ofError(URSException.ofBisuness(alipayAccessToken.getResultCode(), response.getMessage())));
				}
			}
		}
	}
}
