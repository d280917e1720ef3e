package com.netease.loginapi.expose.vo;

import com.netease.loginapi.expose.Reserved;

/** Error data of reply 411: the user must send this code by SMS to this number first. */
public class SmsUnlockCode implements Reserved {
    private final String number;
    private final String code;

    public SmsUnlockCode(String number, String code) {
        this.number = number;
        this.code = code;
    }

    public String getNumber() {
        return number;
    }

    public String getCode() {
        return code;
    }
}
