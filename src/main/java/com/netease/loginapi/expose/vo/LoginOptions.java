package com.netease.loginapi.expose.vo;

import com.netease.loginapi.expose.Reserved;

public class LoginOptions implements Reserved {

    public enum AccountType {
        MOBILE, EMAIL
    }

    public AccountType accuntType = AccountType.EMAIL;
    public boolean abnormalQueryFlag;
    public boolean leakQueryFlag;
    public boolean encryptPassword;

    public LoginOptions() {
    }

    public LoginOptions(AccountType accountType) {
        this.accuntType = accountType;
    }
}
