/*
 * Declares the callbacks a register presenter uses to drive its screen, on top of SimpleCallback.
 * They cover the choice between SMS login and registration, the loading state, countdown updates,
 * and login or authentication outcomes.
 */
package com.netease.newapp.ui.login.register;

import com.netease.newapp.common.base.SimpleCallback;
import com.netease.newapp.sink.login.UserEntity;

public class RegisterContract {

    interface RegisterView extends SimpleCallback {

        void onLoginSuccess(UserEntity userEntity, int channel, String token);

        void onLoginFailed(int responseCode, int type);

        void showRegister();

        void onAuthFailed(int responseCode, int type);

        void showLoading(boolean show);

        void showSmsLogin();

        void updateCountdown(int restSeconds);

    }

}
