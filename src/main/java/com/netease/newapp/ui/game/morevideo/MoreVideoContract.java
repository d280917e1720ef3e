/*
 * Holds the view interface that the module and presenter pass around; it adds nothing to
 * BaseView2.
 */
package com.netease.newapp.ui.game.morevideo;

import com.netease.newapp.common.base.BaseView2;

public class MoreVideoContract {

    interface View2 extends BaseView2 {

    }

}
