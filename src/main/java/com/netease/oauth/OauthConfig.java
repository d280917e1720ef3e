/*
 * Process-wide static settings for the legacy login channels, filled by NEOauth's config parser
 * and read when it builds SDK clients. Each configured check tests only for non-empty strings, and
 * needInit is true when at least one channel passes. Default scopes and the Sina redirect are used
 * when a channel leaves them unset.
 */
package com.netease.oauth;

import android.text.TextUtils;

public class OauthConfig {
    protected static final String DEFAULT_QQ_SCOPE = "get_simple_userinfo";
    protected static final String DEFAULT_SINA_SCOPE = "email,direct_messages_read,direct_messages_write," +
			"friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write";
    protected static final String DEFAULT_SINA_REDIRECT_URL = "https://api.weibo.com/oauth2/default.html";
    protected static final String DEFAULT_WECHAT_SCOPE = "snsapi_userinfo";
    protected static final String DEFAULT_ALIPAY_SCOPE = "kuaijie";
    
    private static final String WECHAT_TOKEN_URL = "https://api.weixin.qq.com/sns/oauth2/access_token?";
    
    
    /**
     * Set only by openDebug; nothing here resets it.
     */
    protected static boolean debugEnabled = false;

    /**
     * Public and mutable: any code can change these, and the configured checks read whatever
     * values are current.
     */
    public static String QQ_APP_ID = null;
    public static String QQ_APP_SECRET = null;
    public static String QQ_SCOPE = null;
    public static String QQ_REDIRECT_URL = null;

    public static String SINA_APP_ID = null;
    public static String SINA_APP_SECRET = null;
    public static String SINA_SCOPE = null;
    public static String SINA_REDIRECT_URL = null;
    
    public static String WECHAT_APP_ID = null;
    public static String WECHAT_APP_SECRET = null;
    public static String WECHAT_SCOPE = null;
    
    public static String ALIPAY_PID = null;
    public static String ALIPAY_APP_ID = null;
    public static String ALIPAY_APP_SECRET = null;
    public static String ALIPAY_TARGET_ID = null;
    public static String ALIPAY_SCOPE = null;
    public static String ALIPAY_RSA_PRIV = null;

    public static boolean needInit() {
        return isQQConfigured() || isSinaConfigured() || isWechatConfigured() || isAlipayConfigured();
    }

    protected static boolean isQQConfigured() {
        return !TextUtils.isEmpty(QQ_APP_ID) && !TextUtils.isEmpty(QQ_APP_SECRET);
    }

    protected static boolean isSinaConfigured() {
        return !TextUtils.isEmpty(SINA_APP_ID) && !TextUtils.isEmpty(SINA_APP_SECRET);
    }
    
    protected static boolean isWechatConfigured() {
        return !TextUtils.isEmpty(WECHAT_APP_ID) && !TextUtils.isEmpty(WECHAT_APP_SECRET);
    }
    
    /**
     * Alipay counts as configured by app id, pid and target id; unlike the other channels, its
     * secret is not checked.
     */
    protected static boolean isAlipayConfigured() {
        return !TextUtils.isEmpty(ALIPAY_APP_ID) && !TextUtils.isEmpty(ALIPAY_PID) && !TextUtils.isEmpty(ALIPAY_TARGET_ID);
    }
    
    public static void openDebug() {
    	debugEnabled = true;
    }
    
	/**
	 * Example: code abc gives the token prefix followed by
	 * appid=<id>&secret=<secret>&code=abc&grant_type=authorization_code.
	 */
	protected static String buildWechatAccessTokenUrl(String code) {
		StringBuilder queryUrl = new StringBuilder();
		queryUrl.append(WECHAT_TOKEN_URL);
		queryUrl.append("appid=");
		queryUrl.append(WECHAT_APP_ID);
		queryUrl.append("&");
		queryUrl.append("secret=");
		queryUrl.append(WECHAT_APP_SECRET);
		queryUrl.append("&");
		queryUrl.append("code=");
		queryUrl.append(code);
		queryUrl.append("&");
		queryUrl.append("grant_type=authorization_code");
		return queryUrl.toString();
	}
}
