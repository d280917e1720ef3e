/*
 * Writes the uid and access token of a Weibo login into a private preferences file.
 */
package com.netease.oauth.sina;

import android.content.Context;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/** Keeps the last Weibo token in the app's preferences. */
public class AccessTokenKeeper {
    private static final String PREFERENCES_NAME = "com_weibo_sdk_android";

    public static void writeAccessToken(Context context, Oauth2AccessToken token) {
        // A null context or token writes nothing, and earlier values stay in place.
        if (context == null || token == null) {
            return;
        }
        // apply saves in the background without blocking, so the write may not be on disk yet when
        // this method returns.
        context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit()
                .putString("uid", token.getUid())
                .putString("access_token", token.getToken())
                .apply();
    }
}
