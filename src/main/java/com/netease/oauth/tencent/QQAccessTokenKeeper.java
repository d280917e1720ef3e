package com.netease.oauth.tencent;

import android.content.Context;

/** Keeps the last QQ token in the app's preferences. */
public class QQAccessTokenKeeper {
    private static final String PREFERENCES_NAME = "com_tencent_sdk_android";

    public static void writeAccessToken(Context context, QQOauthAccessToken token) {
        if (context == null || token == null) {
            return;
        }
        context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit()
                .putString("openid", token.openId)
                .putString("access_token", token.accessToken)
                .apply();
    }
}
