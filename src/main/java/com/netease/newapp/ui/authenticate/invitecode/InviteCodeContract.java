/*
 * Holds the invite-code view callback; its type parameter is named List, which shadows
 * java.util.List inside the interface.
 */
package com.netease.newapp.ui.authenticate.invitecode;

import com.netease.newapp.common.base.SimpleCallback;

public class InviteCodeContract {

  interface  View2<List> extends SimpleCallback<List> {
  }

}
