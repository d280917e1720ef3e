/*
 * Defines the callbacks LoginPresenter uses to report a login result to the screen, on top of
 * those from SimpleCallback.
 */
package com.netease.newapp.ui.login.neteaselogin;

import com.netease.newapp.common.base.SimpleCallback;
import com.netease.newapp.sink.login.UserEntity;

public class LoginContract {

    interface LoginView extends SimpleCallback{
        /**
         * 登录成功
         * @param userEntity
         */
        void showLoginSuccess(UserEntity userEntity, String token);

        /**
         * 登录失败
         * @param result
         */
        void showLoginError(int result);
    }
}
