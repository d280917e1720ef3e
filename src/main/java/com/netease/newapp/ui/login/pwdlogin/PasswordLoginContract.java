/*
 * Defines the callbacks the presenter uses to report login outcomes back to the screen; each
 * loginType argument is a LoginType ordinal.
 */
package com.netease.newapp.ui.login.pwdlogin;

import com.netease.newapp.common.base.SimpleCallback;
import com.netease.newapp.sink.login.UserEntity;

public class PasswordLoginContract {

    interface View2 extends SimpleCallback {
        void onLoginSuccess(UserEntity data, int loginType, String phone);

        void onLoginFailed(int code, int loginType);

        void onAuthError(int result, int loginType);

        void onPasswordVerified();
    }
}
