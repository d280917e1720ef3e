/*
 * Holds the mobile number, password and SMS code of a mobile registration; being Parameterizable,
 * it can be handed to AsyncHttpComms.get(url, Parameterizable).
 */
package com.netease.loginapi.expose.vo;

import com.netease.urs.android.http.utils.parameter.library.Parameterizable;

import com.netease.loginapi.expose.Reserved;

public class MobileRegisterInfo implements Reserved, Parameterizable {
    private String mobile;
    private String password;
    private String smsCode;

    /**
     * Values are kept as given; nothing is checked.
     */
    public MobileRegisterInfo(String mobile, String password, String smsCode) {
        this.mobile = mobile;
        this.password = password;
        this.smsCode = smsCode;
    }

    public String getMobile() {
        return mobile;
    }

    public String getPassword() {
        return password;
    }

    public String getSmsCode() {
        return smsCode;
    }
}
