/*
 * Callbacks the presenter drives on the code-entry screen: showError with a code, and
 * showVerifySuccess on a result.
 */
package com.netease.newapp.ui.authenticate.inputcode;

public class InputCodeContract {

    interface View2 extends com.netease.newapp.common.base.BaseContract.SimpleCallback{
        void showError(int error);
        void showVerifySuccess();
    }
}
