/*
 * Single shared entry point for third-party sign-in. authorize picks or creates one Authorizer per
 * channel and stores the caller's callback. The authorizer later posts its AuthResult to the
 * main-thread handler, which finds the channel by code and either hands the token to the passport
 * exchange or reports an error. Both maps are keyed by channel, and logout empties both after
 * releasing each authorizer.
 */
package com.netease.oauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.netease.loginapi.INELoginAPI;
import com.netease.loginapi.URSdk;
import com.netease.loginapi.expose.URSAPI;
import com.netease.loginapi.expose.URSAPICallback;
import com.netease.loginapi.expose.URSException;
import com.netease.loginapi.expose.vo.AuthAccessToken;
import com.netease.oauth.tencent.WechatAccessToken;
import com.netease.oauth.expose.AuthConfig;
import com.netease.oauth.expose.Authorizer;

import java.util.EnumMap;
import java.util.Map;

public final class URSOauth implements IAuth {
    private static final URSOauth INSTANCE = new URSOauth();

    /**
     * One cached authorizer per channel, reused across authorize calls until a logout removes it.
     */
    private final Map<AuthConfig.AuthChannel, Authorizer> authorizers =
            new EnumMap<AuthConfig.AuthChannel, Authorizer>(AuthConfig.AuthChannel.class);
    /**
     * The pending callback per channel; a later authorize on the same channel replaces it, and a
     * delivered result removes it.
     */
    private final Map<AuthConfig.AuthChannel, URSAPICallback> callbacks =
            new EnumMap<AuthConfig.AuthChannel, URSAPICallback>(AuthConfig.AuthChannel.class);

    /**
     * Results are handled on the main looper; messages with another what or a non-AuthResult obj
     * are ignored, and arg1 must carry the channel code.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == AbstractAuthorizer.MESSAGE_WHAT && msg.obj instanceof AuthResult) {
                onAuthResult(channelOf(msg.arg1), (AuthResult) msg.obj);
            }
        }
    };

    private URSOauth() {
    }

    public static URSOauth obtain() {
        return INSTANCE;
    }

    public Context getContext() {
        return URSdk.getContext();
    }

    @Override
    public void authorize(Activity activity, AuthConfig.AuthChannel channel, URSAPICallback callback, String... extras) {
        Authorizer authorizer = authorizers.get(channel);
        // A missing authorizer is created for every channel except ALIPAY; since only the line
        // below puts entries, an ALIPAY request reaches the error branch.
        if (authorizer == null && channel != AuthConfig.AuthChannel.ALIPAY) {
            // The config carries only the channel; its three other fields are null.
            authorizer = new ProviderTokenAuthorizer(new AuthConfig(channel, null, null, null), handler);
            authorizers.put(channel, authorizer);
        }
        if (authorizer == null) {
            // With a null callback the failure goes unreported.
            if (callback != null) {
                URSException e = URSException.ofRuntime(INELoginAPI.INNER_ERROR, "No authorizer for " + channel);
                callback.onError(apiOf(channel), e.getType(), e.getCode(), e.getMessage(), null);
            }
            return;
        }
        // Stored before authorize starts, so a result posted right away still finds its callback.
        callbacks.put(channel, callback);
        authorizer.authorize(activity, extras);
    }

    @Override
    public void logout() {
        // Logs out and releases each authorizer, then empties both maps so the next authorize
        // builds fresh ones.
        for (Authorizer authorizer : authorizers.values()) {
            authorizer.logout();
            authorizer.release();
        }
        authorizers.clear();
        callbacks.clear();
    }

    @Override
    public void logout(AuthConfig.AuthChannel channel) {
        Authorizer authorizer = authorizers.remove(channel);
        // Dropping the callback too means a result still in flight for this channel is ignored by
        // onAuthResult.
        callbacks.remove(channel);
        if (authorizer != null) {
            authorizer.logout();
            authorizer.release();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every cached authorizer sees every activity result, so filtering by request code is left
        // to the authorizers.
        for (Authorizer authorizer : authorizers.values()) {
            authorizer.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onActivityResult(AuthConfig.AuthChannel channel, int requestCode, int resultCode, Intent data) {
        Authorizer authorizer = authorizers.get(channel);
        if (authorizer != null) {
            authorizer.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void onAuthResult(AuthConfig.AuthChannel channel, AuthResult result) {
        // remove lets each callback fire at most once; an unknown code (null channel) or no
        // pending callback drops the result.
        URSAPICallback callback = channel == null ? null : callbacks.remove(channel);
        if (callback == null) {
            return;
        }
        AuthAccessToken token = result.getAuthAccessToken();
        // A null token becomes a generic INNER_ERROR; a token carrying its own error passes that
        // error's type, code and message through.
        if (token == null || token.getError() != null) {
            URSException e = token == null
                    ? URSException.ofRuntime(INELoginAPI.INNER_ERROR, "Authorization failed")
                    : token.getError();
            callback.onError(apiOf(channel), e.getType(), e.getCode(), e.getMessage(), null);
        } else {
            // For WeChat the open id lives in the token object and is copied onto the token before
            // the exchange.
            if (token.getOauthTokenObject() instanceof WechatAccessToken) {
                token.setOpenId(((WechatAccessToken) token.getOauthTokenObject()).openId);
            }
            // On success the callback is not called here; it is passed to URSdk.customize for the
            // exchangeOAuthToken request made under the channel's code.
            URSdk.customize(callback).build().exchangeOAuthToken(channel.code, token);
        }
    }

    /**
     * Linear search over the enum; e.g. arg1 equal to WEIXIN.code yields WEIXIN, and an unmatched
     * code yields null.
     */
    private static AuthConfig.AuthChannel channelOf(int code) {
        for (AuthConfig.AuthChannel channel : AuthConfig.AuthChannel.values()) {
            if (channel.code == code) {
                return channel;
            }
        }
        return null;
    }

    /**
     * Gives the API id used in error reports; null and any channel without a case give
     * URSAPI.UNKNOWN.
     */
    private static URSAPI apiOf(AuthConfig.AuthChannel channel) {
        if (channel == null) {
            return URSAPI.UNKNOWN;
        }
        switch (channel) {
            case QQ:
                return URSAPI.AUTH_QQ;
            case WEIXIN:
                return URSAPI.AUTH_WX;
            case SINAWEIBO:
                return URSAPI.AUTH_SINA_WEIBO;
            case ALIPAY:
                return URSAPI.AUTH_ALIPAY;
            default:
                return URSAPI.UNKNOWN;
        }
    }
}
