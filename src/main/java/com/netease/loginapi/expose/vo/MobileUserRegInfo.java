/*
 * The mail registration values plus an int flag, fixed at construction and read by getFlag().
 */
package com.netease.loginapi.expose.vo;

public class MobileUserRegInfo extends MailUserRegisterInfo {
    private int flag;

    public MobileUserRegInfo(String username, String mobile, String password, String smscode, int flag) {
        super(username, mobile, password, smscode);
        this.flag = flag;
    }

    public int getFlag() {
        return flag;
    }
}
