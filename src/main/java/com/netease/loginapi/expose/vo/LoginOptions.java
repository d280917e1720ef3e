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

    /**
     * The password to send for an account made before SDK 0.9. No length rule of those accounts
     * is known in this project, so the password goes unchanged.
     */
    public static String fixLenOfPasswordBefore09(String account, String password) {
        return password;
    }
}
