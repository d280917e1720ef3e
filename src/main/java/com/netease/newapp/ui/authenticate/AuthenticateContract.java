/*
 * Declares the view side the authentication presenter talks to: SimpleCallback's methods plus
 * showAuthentication for the loaded entity.
 */
package com.netease.newapp.ui.authenticate;

import com.netease.newapp.common.base.SimpleCallback;
import com.netease.newapp.common.entity.authenticate.AuthenticateEntity;

public class AuthenticateContract {
    interface AuthenticateView extends SimpleCallback {
        void showAuthentication(AuthenticateEntity entity);
    }
}
