/*
 * Builds registration parameters from an untyped info object whose runtime type decides which
 * fields are sent.
 */
package com.netease.loginapi.library.vo;

import android.text.TextUtils;

import com.netease.loginapi.expose.vo.MailUserRegisterInfo;
import com.netease.loginapi.expose.vo.MobileUserRegInfo;
import com.netease.loginapi.library.BaseParam;
import com.netease.loginapi.util.Commons;

/**
 * 用户注册请求参数
 */
public class UserRegisterRequest extends BaseParam{

    private transient Object registerInfo;

    public UserRegisterRequest(Object registerInfo) {
        this.registerInfo = registerInfo;
    }

    @Override
    public void onPreSerialize() {
        super.onPreSerialize();
        // The two type checks are independent. An object of neither type adds nothing beyond the
        // base parameters.
        if (registerInfo instanceof MailUserRegisterInfo){
            MailUserRegisterInfo info = (MailUserRegisterInfo) registerInfo;
            // username is sent only when non-empty. mobile and smscode are always appended, and
            // the password goes through Commons.safeURLEncode.
            if(!TextUtils.isEmpty(info.getUsername()))
                this.appendParameter("username", info.getUsername());
            this.appendParameter("mobile", info.getMobile());
            this.appendParameter("password", Commons.safeURLEncode(info.getPassword()));
            this.appendParameter("smscode", info.getSmscode());
        }
        if (registerInfo instanceof MobileUserRegInfo){
            MobileUserRegInfo info = (MobileUserRegInfo) registerInfo;
            this.appendParameter("isReactive", info.getFlag());
        }
    }
}
