/*
 * Callback through which the host activity receives the code typed into SmsCodeFragment.
 */
package com.netease.newapp.ui.login.sms;

public interface SmsCodeInputListener {

    void onCodeEntered(String code);
}
