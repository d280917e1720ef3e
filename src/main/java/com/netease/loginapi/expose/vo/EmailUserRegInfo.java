/*
 * Adds nothing to MailUserRegisterInfo; the constructor only passes its four values up.
 */
package com.netease.loginapi.expose.vo;

public class EmailUserRegInfo extends MailUserRegisterInfo {

    public EmailUserRegInfo(String username, String mobile, String password, String smscode) {
        super(username, mobile, password, smscode);
    }
}
