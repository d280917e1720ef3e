/*
 * Sends an email username. The constructor stores it as construct argument 0, and onPreSerialize
 * reads it back, rejects an empty value via tellInvalidParam and appends it as username.
 */
package com.netease.loginapi.library.vo;

import android.text.TextUtils;

import com.netease.loginapi.library.BaseParam;

/**
 * 邮箱用户名请求
 */
public class EmailUsernameRequest extends BaseParam {

    public EmailUsernameRequest(String username) {
        saveConstructArgs(username);
    }

    @Override
    public void onPreSerialize() {
        super.onPreSerialize();
        String username = (String) getArg(0);
        if (TextUtils.isEmpty(username))
            tellInvalidParam("The input email username is empty");
        appendParameter("username", username);
    }
}
