/*
 * Sends a third-party access token for login, doing all validation before any parameter is
 * appended.
 */
package com.netease.loginapi.library.vo;

import android.text.TextUtils;

import com.netease.loginapi.library.BaseParam;
import com.netease.loginapi.util.Commons;

/**
 * 用第三方的AccessToken进行登录的通用请求配置
 */
public class ThirdPartyLoginRequest extends BaseParam {

    private transient int target;
    private transient String accessToken;
    private transient String openId;

    /**
     * loginWay is stored as target and sent under that name.
     */
    public ThirdPartyLoginRequest(int loginWay, String accessToken, String openId) {
        this.target = loginWay;
        this.accessToken = accessToken;
        this.openId = openId;
    }

    @Override
    public void onPreSerialize() {
        super.onPreSerialize();
        if (!Commons.notEmpty(accessToken))
            tellInvalidParam("用于置换token的accessToken为空");
        // Target 13 also needs an openId, which is sent as openid after the username. Other
        // targets send only target, access_token and username.
        if (target == 13 && TextUtils.isEmpty(openId)) {
            tellInvalidParam("微信登录的openid为空");
        }
        appendParameter("target", target);
        appendParameter("access_token", accessToken);
        appendUsername();
        if (target == 13) {
            appendParameter("openid", openId);
        }
    }
}
