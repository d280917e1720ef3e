/*
 * Requests a verification code for a mobile number stored as construct argument 0. onPreSerialize
 * rejects an empty number via tellInvalidParam, then appends it as mobile.
 */
package com.netease.loginapi.library.vo;

import android.text.TextUtils;

import com.netease.loginapi.library.BaseParam;

/**
 * 请求验证码通用请求
 */
public class MobileCodeRequest extends BaseParam {

    public MobileCodeRequest(String mobile) {
        saveConstructArgs(mobile);
    }

    @Override
    public void onPreSerialize() {
        super.onPreSerialize();
        String mobile = (String) getArg(0);
        if (TextUtils.isEmpty(mobile))
            tellInvalidParam("The input mobile is empty");
        appendParameter("mobile", mobile);
    }
}
