/*
 * Callbacks BoundPhonePresenter uses to drive the activity. The layout methods switch the screen
 * between idle, SMS-code, password-setting and already-registered states. The result methods
 * report a successful login or a failed verify, register or bind step, along with the login type.
 */
package com.netease.newapp.ui.login.boundphone;

import com.netease.newapp.sink.login.UserEntity;

public class BoundPhoneContract {

    interface View2 extends com.netease.newapp.common.base.SimpleCallback {


        void showPhoneRegistered(String phoneNum);

        void showLoading(boolean visible);

        void showSmsCodeMode();

        void showPasswordMode();

        void onLoginSuccess(UserEntity userEntity);

        void onVerifyCodeError(int code, int loginType);

        void onRegisterError(int code, int loginType);

        void onBindError(int code, int loginType);

    }


}
