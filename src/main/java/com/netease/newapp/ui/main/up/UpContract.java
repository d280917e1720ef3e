/*
 * Holds the screen's view contract; UpView adds nothing to BaseView2 and is the type that UpModule
 * provides.
 */
package com.netease.newapp.ui.main.up;

import com.netease.newapp.common.base.BaseView2;

public class UpContract {

    interface UpView<T> extends BaseView2<T> {
    }

}
