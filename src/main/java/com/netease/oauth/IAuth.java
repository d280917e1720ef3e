/*
 * Contract for the channel-based authorization entry point: start authorization for an AuthConfig
 * channel with a URSAPICallback, clear one or all channels, and forward activity results with or
 * without naming a channel.
 */
package com.netease.oauth;

import android.app.Activity;
import android.content.Intent;

import com.netease.loginapi.expose.Reserved;
import com.netease.loginapi.expose.URSAPICallback;
import com.netease.oauth.expose.AuthConfig;

public interface IAuth extends Reserved {

    /**
     * Channel codes, the same values that IOauth and NEOauth use: 3, 13, 1 and 0.
     */
    static final int SINA_WEIBO = 3;
    static final int TENCENT_WECHAT = 13;
    static final int TENCENT_QQ = 1;
    static final int ALIPAY_FAST_LOGIN = 0;

    /**
     * 授权
     * 
     * @param activity
     * @param channel
     * @param callback
     * @param extras
     */
    void authorize(Activity activity, AuthConfig.AuthChannel channel, URSAPICallback callback, String... extras);

    /**
     * <ol>
     * <li>退出并清除相关配置，一般在Activity的onDestroy()方法中调用</li>
     * <li>清除所有AuthChannel，包括注册过的</li>
     * </ol>
     */
    void logout();

    /**
     * 清除某一AuthChannel的配置
     * 
     * @param channel
     */
    void logout(AuthConfig.AuthChannel channel);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onActivityResult(AuthConfig.AuthChannel channel, int requestCode, int resultCode, Intent data);

}
