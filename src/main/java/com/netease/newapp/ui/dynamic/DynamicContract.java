/*
 * View contract through which the presenter reports whether new entries exist.
 */
package com.netease.newapp.ui.dynamic;

import com.netease.newapp.common.base.BaseView2;

public class DynamicContract {


    interface ContractView<T>  extends BaseView2<T> {
        void onResult(boolean hasNew, boolean show);
    }


}
