/*
 * Groups the view interface that the acquire dialog implements and that its presenter receives.
 */
package com.netease.newapp.ui.game.acquire;

import com.netease.newapp.common.base.BaseView2;

public class AcquireContract {
  interface View extends BaseView2 {
  }
}
