// Stand-in for the provider apps (WeChat, QQ, Weibo) behind the SDK's authorizers: outside code.
package com.netease.oauth;

import android.app.Activity;
import android.os.Handler;

import com.netease.oauth.expose.AuthConfig;
import com.netease.oauth.tencent.QQOauthAccessToken;
import com.netease.oauth.tencent.WechatAccessToken;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;

import java.util.EnumMap;
import java.util.Map;
import java.util.UUID;

/**
 * Authorizer for QQ, WeChat and Weibo without the vendor apps: authorizes at once with the account
 * signed into the provider's app (the one set through {@link #setNextToken}, else one made on the
 * first authorization and kept) and hands its token on as the provider's token object.
 */
public class ProviderTokenAuthorizer extends AbstractAuthorizer {
    private static final Map<AuthConfig.AuthChannel, String[]> NEXT =
            new EnumMap<AuthConfig.AuthChannel, String[]>(AuthConfig.AuthChannel.class);

    private Object token;

    public ProviderTokenAuthorizer(AuthConfig authConfig, Handler handler) {
        super(authConfig, handler);
    }

    /** Signs the provider's app into the account with this token and provider user id; authorizations return it from now on. */
    public static synchronized void setNextToken(AuthConfig.AuthChannel channel, String accessToken, String openId) {
        NEXT.put(channel, new String[]{accessToken, openId});
    }

    /** The account signed into the provider's app: {access token, provider user id}; the vendor SDK stand-ins answer with it too. */
    public static synchronized String[] takeNext(AuthConfig.AuthChannel channel) {
        String[] next = NEXT.get(channel);
        if (next == null) {
            String id = UUID.randomUUID().toString().replace("-", "");
            next = new String[]{"at_" + id, id.substring(0, 16)};
            NEXT.put(channel, next);
        }
        return next;
    }

    @Override
    public void authorize(Activity activity, String... extras) {
        AuthConfig.AuthChannel channel = getAuthConfig().getAuthChannel();
        String[] next = takeNext(channel);
        switch (channel) {
            case QQ:
                token = new QQOauthAccessToken(next[0], next[1]);
                break;
            case WEIXIN:
                token = new WechatAccessToken(next[0], next[1]);
                break;
            default:
                token = new Oauth2AccessToken(next[0], next[1]);
                break;
        }
        sendResult(AuthResult.ofSuccess(next[0], token));
    }

    @Override
    public Object get() {
        return token;
    }

    @Override
    public void logout() {
        token = null;
    }
}
