/*
 * Holds the settings of one third-party login: the channel, the app key and secret issued for it,
 * and the permission scope. The constructor sets all four fields and no method changes them
 * afterwards.
 */
package com.netease.oauth.expose;

import com.netease.loginapi.expose.Reserved;
import com.netease.oauth.IAuth;

public class AuthConfig implements Reserved {

    public enum AuthChannel {
        QQ(IAuth.TENCENT_QQ),
        WEIXIN(IAuth.TENCENT_WECHAT),
        SINAWEIBO(IAuth.SINA_WEIBO),
        ALIPAY(IAuth.ALIPAY_FAST_LOGIN);

        /**
         * The IAuth value this channel stands for, given by each constant.
         */
        public final int code;

        AuthChannel(int code) {
            this.code = code;
        }
    }

    private AuthChannel authChannel;
    private String appKey;
    private String appSecrect;
    private String scope;

    public AuthConfig(AuthChannel authChannel, String appKey, String appSecrect, String scope) {
        this.authChannel = authChannel;
        this.appKey = appKey;
        this.appSecrect = appSecrect;
        this.scope = scope;
    }

    public AuthChannel getAuthChannel() {
        return authChannel;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getAppSecrect() {
        return appSecrect;
    }

    public String getScope() {
        return scope;
    }
}
