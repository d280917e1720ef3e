/*
 * Holds the four values of a mail-account registration; they are set once in the constructor and
 * only read back, as no setters exist.
 */
package com.netease.loginapi.expose.vo;

import com.netease.loginapi.expose.Reserved;

public class MailUserRegisterInfo implements Reserved {
    private String username;
    private String mobile;
    private String password;
    private String smscode;

    /**
     * Stores the arguments as given, with no check for null or empty values.
     */
    public MailUserRegisterInfo(String username, String mobile, String password, String smscode) {
        this.username = username;
        this.mobile = mobile;
        this.password = password;
        this.smscode = smscode;
    }

    public String getUsername() {
        return username;
    }

    public String getMobile() {
        return mobile;
    }

    public String getPassword() {
        return password;
    }

    public String getSmscode() {
        return smscode;
    }
}
