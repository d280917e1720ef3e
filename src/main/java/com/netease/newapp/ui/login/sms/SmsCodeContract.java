/*
 * Declares the view callbacks the presenter uses to report the result of an SMS send.
 */
package com.netease.newapp.ui.login.sms;


public class SmsCodeContract {

    interface View2 extends com.netease.newapp.common.base.BaseView2 {
        void onSmsSent();

        void onSmsError(int errorCode);
    }
}
