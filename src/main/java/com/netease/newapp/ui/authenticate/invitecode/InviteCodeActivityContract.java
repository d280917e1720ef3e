/*
 * Callback type for the invite-code host screen; it adds nothing to SimpleCallback.
 */
package com.netease.newapp.ui.authenticate.invitecode;

public class InviteCodeActivityContract {
    interface View2 extends com.netease.newapp.common.base.BaseContract.SimpleCallback{

    }
}
