/*
 * Logs in with a mobile number and password. onPreSerialize validates the number, requires a
 * device id and a password, and sends the password as an MD5 digest along with two query flags
 * taken from LoginOptions.
 */
package com.netease.loginapi.library.vo;

import android.content.Context;

import com.netease.loginapi.URSdk;
import com.netease.loginapi.expose.vo.LoginOptions;
import com.netease.loginapi.library.BaseParam;
import com.netease.loginapi.util.Commons;
import com.netease.loginapi.util.DeviceUtil;
import com.netease.loginapi.util.Md5Util;

/**
 * 手机号密码方式登录请求参数
 */
public class MobilePasswordLoginRequest extends BaseParam {

    private transient String mobile;
    private transient String password;
    private transient LoginOptions options;

    public MobilePasswordLoginRequest(String mobile, String password, LoginOptions options) {
        super(true);
        this.mobile = mobile;
        this.password = password;
        // A null options falls back to a new LoginOptions, so onPreSerialize can read its flags
        // without a null check.
        this.options = options != null ? options : new LoginOptions();
    }

    @Override
    public void onPreSerialize() {
        super.onPreSerialize();
        if (!Commons.vertifyMobileNumber(mobile))
            tellInvalidParam("Invalid Mobile Number");
        Context context = URSdk.getContext();
        // The device id is only checked here, never sent; the password is checked in the same
        // call.
        if (!Commons.notEmpty(DeviceUtil.getUniqueDeviceId(context), password))
            tellInvalidParam("Invalid UUID or Empty Password");
        this.appendParameter("password", Md5Util.md5(password));
        this.appendParameter("mobile", mobile);
        this.appendParameter("loginException", options.abnormalQueryFlag);
        this.appendParameter("needLeakInfo", options.leakQueryFlag);
    }
}
