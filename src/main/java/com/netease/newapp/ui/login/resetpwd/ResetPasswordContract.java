/*
 * Holds the reset-password view contract; View2 only inherits SimpleCallback.
 */
package com.netease.newapp.ui.login.resetpwd;

import com.netease.newapp.common.base.SimpleCallback;

public class ResetPasswordContract {


    interface View2 extends SimpleCallback {

    }

}
