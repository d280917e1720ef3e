/*
 * Holds the invite-code view callback.
 */
package com.netease.newapp.ui.authenticate.invitecode;

import com.netease.newapp.common.base.SimpleCallback;

public class InviteCodeContract {

  interface  View2<T> extends SimpleCallback<T> {
  }

}
